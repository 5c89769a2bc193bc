/*
 * Makes a clickable text view with a rounded background filled and outlined in one shared color,
 * which a touch listener swaps: rootColor.mainSelectColor while pressed, and rootColor.mainColor
 * at rest, after release or after cancel. The text is rootColor.otherColor with 10 by 8 padding
 * through Utils.dip2px. The listener consumes every event, so the view's own click handling never
 * runs and the click comes only from the performClick call on release.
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

public class TextView_mainColor_btn extends AppCompatTextView {
    public TextView_mainColor_btn(Context context) {
        super(context);
        init();
    }

    public TextView_mainColor_btn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextView_mainColor_btn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setClickable(true);
        this.setOnTouchListener(onTouchListener);

        this.setTextColor(Utils.parseColor(rootColor.otherColor));
        this.setPadding(
                Utils.dip2px(getContext(), 10), Utils.dip2px(getContext(), 8),
                Utils.dip2px(getContext(), 10), Utils.dip2px(getContext(), 8));

        this.setBackground(rootColor.mainColor);
    }

    /**
     * Sets the fill, the 1-unit stroke and radius 5 on both branches, so the corners match whether
     * the background came from layout or was built here. Any existing background must be null or a
     * GradientDrawable.
     */
    private void setBackground(String color) {
        GradientDrawable drawable = (GradientDrawable) getBackground();

        if (drawable != null) {
            drawable.setColor(Utils.parseColor(color));
            drawable.setStroke(Utils.dip2px(this.getContext(), 1), Utils.parseColor(color));
            drawable.setCornerRadius(Utils.dip2px(this.getContext(), 5));
        } else {
            drawable = new GradientDrawable();
            drawable.setColor(Utils.parseColor(color));
            drawable.setStroke(Utils.dip2px(this.getContext(), 1), Utils.parseColor(color));
            drawable.setCornerRadius(Utils.dip2px(this.getContext(), 5));
            setBackground(drawable);
        }
    }

    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Move and other actions fall through unchanged, so a finger sliding off keeps the
            // pressed look until up or cancel, and an up outside the bounds still calls
            // performClick.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setBackground(rootColor.mainSelectColor);
                    break;
                case MotionEvent.ACTION_UP:
                    setBackground(rootColor.mainColor);
                    view.performClick();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setBackground(rootColor.mainColor);
                    break;
            }
            return true;
        }
    };
}
