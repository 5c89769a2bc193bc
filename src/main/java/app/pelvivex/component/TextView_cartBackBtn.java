/*
 * Text button whose border follows the press. It has subColor text, horizontal padding dip2px(20)
 * and vertical padding dip2px(10), and a dip2px(1) stroke. The touch listener turns the stroke
 * mainColor on ACTION_DOWN and back to subColor on ACTION_UP or ACTION_CANCEL. The listener
 * consumes every event and triggers the click itself on release.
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

public class TextView_cartBackBtn extends AppCompatTextView {

    public TextView_cartBackBtn(Context context) {
        super(context);
        init();
    }

    public TextView_cartBackBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextView_cartBackBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setClickable(true);
        this.setOnTouchListener(onTouchListener);
        this.setTextColor(Utils.parseColor(PubVariable.rootColor.subColor));
        this.setPadding(Utils.dip2px(getContext(), 20),
                Utils.dip2px(getContext(), 10),
                Utils.dip2px(getContext(), 20),
                Utils.dip2px(getContext(), 10));
    }

    /**
     * Overloads View.setBackground(Drawable); the inner call with a GradientDrawable resolves to
     * the View method, so it does not recurse. When a background already exists, only its stroke
     * is rewritten and its fill and corners are kept.
     */
    private void setBackground(String borderColor) {
        GradientDrawable drawable = (GradientDrawable) this.getBackground();
        if (drawable != null) {
            drawable.setStroke(Utils.dip2px(getContext(), 1), Utils.parseColor(borderColor));
        } else {
            drawable = new GradientDrawable();
            drawable.setStroke(Utils.dip2px(getContext(), 1), Utils.parseColor(borderColor));
            drawable.setCornerRadius(Utils.dip2px(getContext(), 5));
            this.setBackground(drawable);
        }
    }

    /**
     * As a field initializer this is assigned after super() returns and before init runs, so
     * setOnTouchListener never receives null. Only this listener calls setBackground(String), so
     * the stroke reflects the press state from the first touch on.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    setBackground(PubVariable.rootColor.mainColor);
                    break;
                case MotionEvent.ACTION_UP:
                    setBackground(PubVariable.rootColor.subColor);
                    v.performClick();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setBackground(PubVariable.rootColor.subColor);
                    break;
            }
            return true;
        }
    };
}
