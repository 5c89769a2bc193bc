/*
 * Text view drawn as a tag: themeColor text on a mainColor shape whose stroke is also mainColor,
 * so the border blends into the fill. An XML GradientDrawable background is recolored and reshaped
 * in place. With no background, a new GradientDrawable with the same settings is set.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

public class TextView_cartFoodTag extends AppCompatTextView {

    public TextView_cartFoodTag(Context context) {
        super(context);
        init();
    }

    public TextView_cartFoodTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextView_cartFoodTag(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setTextColor(Utils.parseColor(PubVariable.rootColor.themeColor));

        GradientDrawable drawable = (GradientDrawable) this.getBackground();
        int radius = Utils.dip2px(this.getContext(), 5);
        if (drawable != null) {
            drawable.setColor(Utils.parseColor(PubVariable.rootColor.mainColor));
            drawable.setStroke(Utils.dip2px(this.getContext(), 1), Utils.parseColor(PubVariable.rootColor.mainColor));
            // The eight values are the x and y radii for the top-left, top-right, bottom-right and
            // bottom-left corners. With radius r the array {r,r,0,0,r,r,0,0} rounds the top-left
            // and bottom-right corners and leaves the other two square.
            drawable.setCornerRadii(new float[]{radius, radius, 0, 0, radius, radius, 0, 0});
        } else {
            drawable = new GradientDrawable();
            drawable.setColor(Utils.parseColor(PubVariable.rootColor.mainColor));
            drawable.setStroke(Utils.dip2px(this.getContext(), 1), Utils.parseColor(PubVariable.rootColor.mainColor));
            drawable.setCornerRadii(new float[]{radius, radius, 0, 0, radius, radius, 0, 0});
            this.setBackground(drawable);
        }
    }
}
