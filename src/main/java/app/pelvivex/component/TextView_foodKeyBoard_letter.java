/*
 * Pressable key-style text view with subColor text on a bottom-to-top gradient, corner radius
 * dip2px(10) and a dip2px(1) subColor border, all set at construction. The touch listener turns
 * the border mainColor on ACTION_DOWN, restores subColor on ACTION_UP or ACTION_CANCEL, and calls
 * performClick on ACTION_UP, consuming every event. No padding is set here, so spacing comes from
 * the layout.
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

public class TextView_foodKeyBoard_letter extends AppCompatTextView {

    public TextView_foodKeyBoard_letter(Context context) {
        super(context);
        init();
    }

    public TextView_foodKeyBoard_letter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextView_foodKeyBoard_letter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setClickable(true);
        this.setOnTouchListener(onTouchListener);
        //文字颜色
        this.setTextColor(Utils.parseColor(PubVariable.rootColor.subColor));
        //背景设置
        setBackground(PubVariable.rootColor.subColor);
    }

    private void setBackground(String borderColor) {
        GradientDrawable drawable = (GradientDrawable) this.getBackground();
        if (drawable != null) {
            drawable.setStroke(Utils.dip2px(getContext(), 1), Utils.parseColor(borderColor));
        } else {
            // BOTTOM_TOP puts themeColor at the bottom edge and themeGradientColor at the top, the
            // reverse of TOP_BOTTOM with the same array. This drawable is created only on the
            // first call when no XML background exists, and later calls just restroke it.
            drawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{Utils.parseColor(PubVariable.rootColor.themeColor), Utils.parseColor(PubVariable.rootColor.themeGradientColor)});
            drawable.setStroke(Utils.dip2px(getContext(), 1), Utils.parseColor(borderColor));
            drawable.setCornerRadius(Utils.dip2px(getContext(), 10));
            this.setBackground(drawable);
        }
    }

    /**
     * Field initializers run after super() returns, so this listener exists before init installs
     * it.
     */
    private OnTouchListener onTouchListener = new OnTouchListener() {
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
