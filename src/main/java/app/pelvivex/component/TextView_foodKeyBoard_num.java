/*
 * Turns a text view into a keypad key whose rounded outline appears only while it is pressed. init
 * colors the text with the shared rootColor.subColor and draws a zero-width outline. The touch
 * listener then redraws the outline through setBackground(String, int) on each down, up and cancel
 * event, reading rootColor again every time. The listener consumes every event, so the click
 * happens only through the explicit performClick on release.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import static app.pelvivex.utils.PubVariable.rootColor;
import app.pelvivex.utils.Utils;

public class TextView_foodKeyBoard_num extends AppCompatTextView {

    public TextView_foodKeyBoard_num(Context context) {
        super(context);
        init();
    }

    public TextView_foodKeyBoard_num(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextView_foodKeyBoard_num(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setClickable(true);
        this.setOnTouchListener(onTouchListener);
        this.setTextColor(Utils.parseColor(rootColor.subColor));
        this.setBackground(rootColor.subColor, 0);
    }

    /**
     * Reuses the current background when there is one, so that background must be null or a
     * GradientDrawable or the cast throws. Only a newly built drawable gets the 10 radius; an
     * existing one keeps its own corners. Width 1 while pressed gives a mainColor ring, and width
     * 0 hides it again.
     */
    private void setBackground(String color, int strokeWidth) {
        GradientDrawable drawable = (GradientDrawable) getBackground();

        if (drawable != null) {
            drawable.setStroke(Utils.dip2px(this.getContext(), strokeWidth), Utils.parseColor(color));
        } else {
            drawable = new GradientDrawable();
            drawable.setStroke(Utils.dip2px(this.getContext(), strokeWidth), Utils.parseColor(color));
            drawable.setCornerRadius(Utils.dip2px(this.getContext(), 10));
            setBackground(drawable);
        }
    }

    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Move and other actions fall through and leave the outline as it is.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setBackground(rootColor.mainColor, 1);
                    break;
                case MotionEvent.ACTION_UP:
                    setBackground(rootColor.subColor, 0);
                    view.performClick();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setBackground(rootColor.subColor, 0);
                    break;
            }
            return true;
        }
    };
}
