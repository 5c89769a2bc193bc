/*
 * Pressable text button with subColor text, padding of dip2px(10) on every side and a rounded
 * border that shows the press. init draws the border in subColor right away. The touch listener
 * turns it mainColor on ACTION_DOWN, restores subColor on ACTION_UP or ACTION_CANCEL, and calls
 * performClick on ACTION_UP. Any background it builds is a GradientDrawable with no fill set.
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

public class TextView_cartPrintRequireBtn extends AppCompatTextView {

    public TextView_cartPrintRequireBtn(Context context) {
        super(context);
        init();
    }

    public TextView_cartPrintRequireBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextView_cartPrintRequireBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setClickable(true);
        this.setOnTouchListener(onTouchListener);
        //文字颜色
        this.setTextColor(Utils.parseColor(PubVariable.rootColor.subColor));
        //空间的padding
        this.setPadding(Utils.dip2px(getContext(), 10),
                Utils.dip2px(getContext(), 10),
                Utils.dip2px(getContext(), 10),
                Utils.dip2px(getContext(), 10));
        //背景设置
        setBackground(PubVariable.rootColor.subColor);
    }

    /**
     * Both branches set corner radius dip2px(5), so an XML shape's corners are overwritten while
     * its fill is kept. The call with a drawable argument resolves to View.setBackground, not back
     * to this overload.
     */
    private void setBackground(String borderColor) {
        GradientDrawable drawable = (GradientDrawable) this.getBackground();
        if (drawable != null) {
            drawable.setStroke(Utils.dip2px(getContext(), 1), Utils.parseColor(borderColor));
            drawable.setCornerRadius(Utils.dip2px(getContext(), 5));
        } else {
            drawable = new GradientDrawable();
            drawable.setStroke(Utils.dip2px(getContext(), 1), Utils.parseColor(borderColor));
            drawable.setCornerRadius(Utils.dip2px(getContext(), 5));
            this.setBackground(drawable);
        }
    }

    /**
     * The field initializer assigns this after super() returns, so it exists before init passes it
     * to setOnTouchListener. Returning true keeps the later events of each gesture coming here.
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
