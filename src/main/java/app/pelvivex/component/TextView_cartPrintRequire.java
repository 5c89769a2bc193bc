/*
 * Text view marking a print requirement. Construction sets mainColor text and padding of
 * dip2px(10) on every side, and the border is set only through setState. setState draws a
 * dip2px(1) stroke in subColor when state is 0 and a transparent one otherwise, with corner radius
 * dip2px(5). Calling it again switches the look in place.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

public class TextView_cartPrintRequire extends AppCompatTextView {

    public TextView_cartPrintRequire(Context context) {
        super(context);
        init();
    }

    public TextView_cartPrintRequire(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextView_cartPrintRequire(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setTextColor(Utils.parseColor(PubVariable.rootColor.mainColor));
        this.setPadding(Utils.dip2px(getContext(), 10),
                Utils.dip2px(getContext(), 10),
                Utils.dip2px(getContext(), 10),
                Utils.dip2px(getContext(), 10));
    }

    /**
     * 设置UI效果
     *
     * @param state <code>0</code>必须打印 其他为选择打印
     */
    public void setState(int state) {
        // Until setState is first called, there is no border unless the layout supplies one. The
        // first call without an XML background creates the GradientDrawable, and later calls reuse
        // it.
        GradientDrawable drawable = (GradientDrawable) this.getBackground();
        if (drawable != null) {
            drawable.setStroke(Utils.dip2px(getContext(), 1), state == 0 ? Utils.parseColor(PubVariable.rootColor.subColor) : Color.TRANSPARENT);
            drawable.setCornerRadius(Utils.dip2px(getContext(), 5));
        } else {
            drawable = new GradientDrawable();
            drawable.setStroke(Utils.dip2px(getContext(), 1), state == 0 ? Utils.parseColor(PubVariable.rootColor.subColor) : Color.TRANSPARENT);
            drawable.setCornerRadius(Utils.dip2px(getContext(), 5));
            this.setBackground(drawable);
        }
    }
}
