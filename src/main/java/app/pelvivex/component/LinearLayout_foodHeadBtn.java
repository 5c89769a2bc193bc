/*
 * Clickable container whose background is themed at construction. A GradientDrawable from XML
 * keeps its fill and shape and only gets a subColor stroke of dip2px(2). A view with no background
 * gets a new top-to-bottom gradient from themeColor to themeGradientColor, with that same stroke
 * and corner radius dip2px(5).
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

public class LinearLayout_foodHeadBtn extends LinearLayout {

    public LinearLayout_foodHeadBtn(Context context) {
        super(context);
        init();
    }

    public LinearLayout_foodHeadBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinearLayout_foodHeadBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Marking it clickable lets the layout itself take touches even when none of its children
        // are clickable.
        this.setClickable(true);
        GradientDrawable drawable = (GradientDrawable) this.getBackground();
        if (drawable != null) {
            drawable.setStroke(Utils.dip2px(this.getContext(), 2), Utils.parseColor(PubVariable.rootColor.subColor));
        } else {
            drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Utils.parseColor(PubVariable.rootColor.themeColor), Utils.parseColor(PubVariable.rootColor.themeGradientColor)});
            drawable.setStroke(Utils.dip2px(this.getContext(), 2), Utils.parseColor(PubVariable.rootColor.subColor));
            drawable.setCornerRadius(Utils.dip2px(this.getContext(), 5));
            this.setBackground(drawable);
        }
    }
}
