/*
 * Text view styled as a rounded badge when it is built: themeColor text over a mainColor fill with
 * corner radius dip2px(15). An XML GradientDrawable background is recolored and re-rounded in
 * place, keeping any stroke it defines. With no background, a new GradientDrawable with the same
 * fill and radius is set.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

public class TextView_badgeCount extends AppCompatTextView {
    public TextView_badgeCount(Context context) {
        super(context);
        init();
    }

    public TextView_badgeCount(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextView_badgeCount(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setTextColor(Utils.parseColor(PubVariable.rootColor.themeColor));

        //背景设置
        GradientDrawable drawable = (GradientDrawable) this.getBackground();
        if (drawable != null) {
            drawable.setColor(Utils.parseColor(PubVariable.rootColor.mainColor));
            // The radius is set in both branches, so an XML shape's own corner radius is
            // overwritten as well.
            drawable.setCornerRadius(Utils.dip2px(getContext(), 15));
        } else {
            drawable = new GradientDrawable();
            drawable.setColor(Utils.parseColor(PubVariable.rootColor.mainColor));
            drawable.setCornerRadius(Utils.dip2px(getContext(), 15));
            this.setBackground(drawable);
        }
    }
}
