/*
 * Makes an outlined, unfilled rounded button whose border turns rootColor.mainColor while pressed
 * and returns to rootColor.subColor on release or cancel. The text is subColor with 10 by 5
 * padding through Utils.dip2px. The touch listener consumes every event, so the click is delivered
 * only by its performClick call on release.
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

public class TextView_packKouWeiBtn extends AppCompatTextView {
    public TextView_packKouWeiBtn(Context context) {
        super(context);
        init();
    }

    public TextView_packKouWeiBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextView_packKouWeiBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setClickable(true);
        this.setOnTouchListener(onTouchListener);

        this.setTextColor(Utils.parseColor(rootColor.subColor));
        this.setPadding(
                Utils.dip2px(getContext(), 10), Utils.dip2px(getContext(), 5),
                Utils.dip2px(getContext(), 10), Utils.dip2px(getContext(), 5));

        this.setBackground(rootColor.subColor);
    }

    /**
     * Sets just the 1-unit border and radius 5, leaving any fill alone. A new GradientDrawable is
     * therefore hollow, while a GradientDrawable from layout keeps its fill. The cast needs the
     * background to be null or a GradientDrawable.
     */
    private void setBackground(String borderColor) {
        GradientDrawable drawable = (GradientDrawable) getBackground();

        if (drawable != null) {
            drawable.setStroke(Utils.dip2px(this.getContext(), 1), Utils.parseColor(borderColor));
            drawable.setCornerRadius(Utils.dip2px(this.getContext(), 5));
        } else {
            drawable = new GradientDrawable();
            drawable.setStroke(Utils.dip2px(this.getContext(), 1), Utils.parseColor(borderColor));
            drawable.setCornerRadius(Utils.dip2px(this.getContext(), 5));

            this.setBackground(drawable);
        }
    }

    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Move events reach this switch but change nothing, so the pressed border stays until
            // up or cancel, and a release anywhere still clicks.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setBackground(rootColor.mainColor);
                    break;
                case MotionEvent.ACTION_UP:
                    setBackground(rootColor.subColor);
                    view.performClick();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setBackground(rootColor.subColor);
                    break;
            }
            return true;
        }
    };
}
