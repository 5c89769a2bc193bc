/*
 * Renders a filled, rounded button whose fill and outline switch between two shared colors on
 * touch. init sets rootColor.otherColor text, 10 by 5 padding through Utils.dip2px, and a
 * mainColor background. The touch listener swaps to rootColor.mainSelectColor on press and back to
 * rootColor.mainColor on release or cancel, and fires performClick on release only. The text color
 * is read once at construction, while the background colors are read from rootColor at every
 * event.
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

public class TextView_loginNumBtn extends AppCompatTextView {
    public TextView_loginNumBtn(Context context) {
        super(context);
        init();
    }

    public TextView_loginNumBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextView_loginNumBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setClickable(true);
        this.setOnTouchListener(onTouchListener);

        this.setTextColor(Utils.parseColor(rootColor.otherColor));
        this.setPadding(
                Utils.dip2px(getContext(), 10), Utils.dip2px(getContext(), 5),
                Utils.dip2px(getContext(), 10), Utils.dip2px(getContext(), 5));

        this.setBackground(rootColor.mainColor);
    }

    /**
     * The fill and the 1-unit outline take the same color, so the border blends into the fill. An
     * existing background must be a GradientDrawable and keeps its own corner radius; only a new
     * one gets radius 5.
     */
    private void setBackground(String color) {
        GradientDrawable drawable = (GradientDrawable) getBackground();

        if (drawable != null) {
            drawable.setColor(Utils.parseColor(color));
            drawable.setStroke(Utils.dip2px(this.getContext(), 1), Utils.parseColor(color));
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
            // Move events reach this switch but change nothing, so the pressed colors stay until
            // up or cancel.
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
            // Returning true for every action means the view's own touch handling never runs,
            // which is why the click is triggered by hand above.
            return true;
        }
    };
}
