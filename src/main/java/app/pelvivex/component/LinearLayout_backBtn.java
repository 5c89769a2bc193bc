/*
 * Back button row built from an inflated layout whose two TextViews, btn_icon and btn_txt, share
 * one text color that tracks the finger: white at rest and gray while pressed. The constructors
 * inflate the layout into this view, install the touch listener and then paint the resting color.
 * The listener sets the press colors itself and fires the click on release.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pelvivex.food.R;

import java.lang.ref.WeakReference;

public class LinearLayout_backBtn extends LinearLayout {

    public LinearLayout_backBtn(Context context) {
        super(context);
        init(new WeakReference<>(context));
    }

    public LinearLayout_backBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(new WeakReference<>(context));
    }

    public LinearLayout_backBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(new WeakReference<>(context));
    }

    private void init(WeakReference<Context> context) {
        // Inflating with attachToRoot true adds the layout's children to this view, and that must
        // happen before setColor looks them up by id.
        LayoutInflater.from(context.get()).inflate(R.layout.pelvivex_linearlayout_back_btn, this, true);
        this.setOnTouchListener(onTouchListener);
        this.setColor(Color.WHITE);
    }

    private void setColor(int color) {
        TextView btn_icon = this.findViewById(R.id.btn_icon);
        TextView btn_txt = this.findViewById(R.id.btn_txt);
        btn_icon.setTextColor(color);
        btn_txt.setTextColor(color);
    }

    /**
     * Returning true for every event keeps the rest of each gesture coming to this listener and
     * skips the view's own touch handling, so the click listener runs only through performClick on
     * ACTION_UP.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    setColor(Color.GRAY);
                    break;
                case MotionEvent.ACTION_UP:
                    setColor(Color.WHITE);
                    v.performClick();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setColor(Color.WHITE);
                    break;
            }
            return true;
        }
    };
}
