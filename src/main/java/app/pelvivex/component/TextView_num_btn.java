/*
 * Makes a centered white numeric key, text size 28 sp, on a transparent rounded background with a
 * thin gray border that fills gray while pressed. It uses only fixed android.graphics.Color
 * values, not rootColor. Its stroke width 1 and radius 10 go straight to GradientDrawable without
 * Utils.dip2px, so they are pixels. The touch listener consumes each event and calls performClick
 * on release.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

public class TextView_num_btn extends AppCompatTextView {
    public TextView_num_btn(Context context) {
        super(context);
        init();
    }

    public TextView_num_btn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextView_num_btn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setClickable(true);
        this.setOnTouchListener(onTouchListener);

        this.setGravity(Gravity.CENTER);
        this.setTextColor(Color.WHITE);
        this.setTextSize(28);

        this.setBackground(Color.TRANSPARENT);
    }

    /**
     * Takes an ARGB int rather than a color string; Color.TRANSPARENT restores the resting look
     * after up or cancel. Both branches rewrite fill, stroke and radius, and any existing
     * background must be a GradientDrawable.
     */
    private void setBackground(int color) {
        GradientDrawable drawable = (GradientDrawable) getBackground();

        if (drawable != null) {
            drawable.setColor(color);
            drawable.setStroke(1, Color.GRAY);
            drawable.setCornerRadius(10);
        } else {
            drawable = new GradientDrawable();
            drawable.setColor(color);
            drawable.setStroke(1, Color.GRAY);
            drawable.setCornerRadius(10);
            setBackground(drawable);
        }
    }

    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Move and other actions leave the gray pressed fill in place until up or cancel
            // arrives.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setBackground(Color.GRAY);
                    break;
                case MotionEvent.ACTION_UP:
                    setBackground(Color.TRANSPARENT);
                    view.performClick();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setBackground(Color.TRANSPARENT);
                    break;
            }
            return true;
        }
    };
}
