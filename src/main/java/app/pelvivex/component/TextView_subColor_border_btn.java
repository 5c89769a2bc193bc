/*
 * Makes an outlined text button whose 1dp border shows mainColor while pressed and subColor at
 * rest, with its text in subColor. Each constructor runs init, which installs the touch listener
 * and then paints the rest border through setBackground(String). That method creates a rounded
 * drawable only when none exists; otherwise it changes the stroke of the current drawable. Clicks
 * reach callers' listeners only through the listener's performClick.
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

public class TextView_subColor_border_btn extends AppCompatTextView{
    public TextView_subColor_border_btn(Context context) {
        super(context);
        init();
    }
    public TextView_subColor_border_btn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public TextView_subColor_border_btn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    /**
     * Returning true consumes every event, so performClick on an ACTION_UP on the button is the
     * only source of clicks. Moves leave the border as it is.
     */
    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setBackground(PubVariable.rootColor.mainColor);
                    break;
                case MotionEvent.ACTION_UP:
                    // The rest colour is restored before the bounds test, so the border resets
                    // whether or not a click follows. On a 200 px wide button, lifting at x = 199
                    // clicks, but lifting at x = 200 or x = -1 does not.
                    setBackground(PubVariable.rootColor.subColor);
                    // A finger lifted off the button cancels the press: no click.
                    if (event.getX() >= 0 && event.getX() < v.getWidth() && event.getY() >= 0 && event.getY() < v.getHeight())
                        v.performClick();
                    break;
                // ACTION_CANCEL, sent when a parent such as a scrolling list takes over the
                // gesture, restores the rest border without clicking.
                case MotionEvent.ACTION_CANCEL:
                    setBackground(PubVariable.rootColor.subColor);
                    break;
            }
            return true;
        }
    };
    private void init(){
        this.setClickable(true);
        this.setOnTouchListener(this.onTouchListener);
        this.setTextColor(Utils.parseColor(PubVariable.rootColor.subColor));
        // Resolves to the String overload below; with no XML background, this call creates the
        // drawable.
        this.setBackground(PubVariable.rootColor.subColor);
    }
    private void setBackground(String str){
        GradientDrawable gradientDrawable = (GradientDrawable) this.getBackground();
        if (gradientDrawable != null){
            gradientDrawable.mutate(); // buttons share the XML shape's state: recolour this one only
            gradientDrawable.setStroke(Utils.dip2px(this.getContext(), 1.0), Utils.parseColor(str));
        }
        else{
            // The created drawable gets only a stroke and 5dp corners and no fill colour, so the
            // outline and text are all that show.
            gradientDrawable = new GradientDrawable();
            gradientDrawable.setStroke(Utils.dip2px(this.getContext(), 1.0), Utils.parseColor(str));
            gradientDrawable.setCornerRadius(Utils.dip2px(this.getContext(), 5.0));
            this.setBackground(gradientDrawable);
        }
    }
}
