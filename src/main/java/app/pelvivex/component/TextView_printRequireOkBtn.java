/*
 * Makes a filled, rounded text button whose fill and 1dp border switch between two theme colours
 * from PubVariable.rootColor while it is pressed. Each constructor runs init, which installs the
 * touch listener, sets the text colour and padding, and then paints the rest colour through
 * setBackground(String). That method builds the rounded GradientDrawable on its first call and
 * recolours the same drawable on every later touch. Because the listener consumes all events,
 * click listeners set by callers run only through its performClick.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

public class TextView_printRequireOkBtn extends AppCompatTextView{
    public TextView_printRequireOkBtn(Context context) {
        super(context);
        init();
    }
    public TextView_printRequireOkBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public TextView_printRequireOkBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    /**
     * Returns true for every event, so TextView's own press and click handling never sees them.
     * ACTION_UP restores the rest colour and calls performClick wherever the finger was lifted,
     * while ACTION_MOVE and other actions change nothing.
     */
    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setBackground(PubVariable.rootColor.mainSelectColor);
                    break;
                case MotionEvent.ACTION_UP:
                    setBackground(PubVariable.rootColor.mainColor);
                    v.performClick();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setBackground(PubVariable.rootColor.mainColor);
                    break;
            }
            return true;
        }
    };
    private void init(){
        this.setClickable(true);
        this.setOnTouchListener(this.onTouchListener);
        this.setTextColor(Utils.parseColor(PubVariable.rootColor.otherColor));
        // Padding is 30dp left and right and 8dp top and bottom, each converted to pixels by
        // Utils.dip2px.
        this.setPadding(Utils.dip2px(this.getContext(), 30.0),
                Utils.dip2px(this.getContext(), 8.0),
                Utils.dip2px(this.getContext(), 30.0),
                Utils.dip2px(this.getContext(), 8.0));
        // Called last; when no background comes from XML, this first call creates the drawable.
        this.setBackground(PubVariable.rootColor.mainColor);
    }

    private void setBackground(String str){
        // A background set in XML must be a GradientDrawable, or this cast throws.
        GradientDrawable gradientDrawable = (GradientDrawable) this.getBackground();
        if (gradientDrawable != null){
            gradientDrawable.setColor(Utils.parseColor(str));
            gradientDrawable.setStroke(Utils.dip2px(this.getContext(), 1.0), Utils.parseColor(str));
        }
        else{
            // Reached only when the view has no background. The new drawable gets 5dp corners
            // once, and later calls find it through getBackground and change only its colours.
            gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Utils.parseColor(str));
            gradientDrawable.setStroke(Utils.dip2px(this.getContext(), 1.0), Utils.parseColor(str));
            gradientDrawable.setCornerRadius(Utils.dip2px(this.getContext(), 5.0));
            // Passes a Drawable, so this resolves to View.setBackground rather than the String
            // overload above.
            this.setBackground(gradientDrawable);
        }
    }
}
