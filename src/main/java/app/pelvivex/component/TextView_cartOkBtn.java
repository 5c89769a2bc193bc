/*
 * Pressable text button with a gradient body and a border that changes on touch. init sets
 * subColor text and padding of dip2px(20) left and right and dip2px(10) top and bottom. It then
 * calls setBackground(subColor), so the button is drawn before any touch. The touch listener turns
 * the stroke mainColor while pressed, restores subColor on release or cancel, and performs the
 * click on ACTION_UP.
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

public class TextView_cartOkBtn extends AppCompatTextView {

    public TextView_cartOkBtn(Context context) {
        super(context);
        init();
    }

    public TextView_cartOkBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextView_cartOkBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setClickable(true);
        this.setOnTouchListener(onTouchListener);
        //文字颜色
        this.setTextColor(Utils.parseColor(PubVariable.rootColor.subColor));
        //空间的padding
        this.setPadding(Utils.dip2px(getContext(), 20),
                Utils.dip2px(getContext(), 10),
                Utils.dip2px(getContext(), 20),
                Utils.dip2px(getContext(), 10));
        //背景设置
        setBackground(PubVariable.rootColor.subColor);
    }

    /**
     * On the first call with no XML background, this creates a top-to-bottom gradient from
     * themeColor to themeGradientColor with radius dip2px(5). Later calls find that drawable and
     * only restroke it, so a press goes subColor, then mainColor, then subColor without rebuilding
     * the gradient. The call with a drawable argument resolves to View.setBackground, not to this
     * overload.
     */
    private void setBackground(String borderColor) {
        GradientDrawable drawable = (GradientDrawable) this.getBackground();
        if (drawable != null) {
            drawable.setStroke(Utils.dip2px(getContext(), 1), Utils.parseColor(borderColor));
        } else {
            drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Utils.parseColor(PubVariable.rootColor.themeColor), Utils.parseColor(PubVariable.rootColor.themeGradientColor)});
            drawable.setStroke(Utils.dip2px(getContext(), 1), Utils.parseColor(borderColor));
            drawable.setCornerRadius(Utils.dip2px(getContext(), 5));
            this.setBackground(drawable);
        }
    }

    /**
     * Returning true for all actions keeps ACTION_UP and ACTION_CANCEL arriving after ACTION_DOWN.
     * Other actions, such as ACTION_MOVE, change nothing.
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
