/*
 * Container given a translucent subColor fill at construction, using the color that
 * Utils.parseAlphaColor builds from subColor and "59". An XML GradientDrawable background keeps
 * its shape and stroke and has only its fill replaced. With no background, a plain rectangular
 * GradientDrawable holding that fill is created and set.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

public class LinearLayout_subColor_alpha extends LinearLayout {

    public LinearLayout_subColor_alpha(Context context) {
        super(context);
        init();
    }

    public LinearLayout_subColor_alpha(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinearLayout_subColor_alpha(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        GradientDrawable drawable = (GradientDrawable) this.getBackground();
        if (drawable != null) {
            drawable.setColor(Utils.parseAlphaColor(PubVariable.rootColor.subColor, "59"));
        } else {
            drawable = new GradientDrawable();
            drawable.setColor(Utils.parseAlphaColor(PubVariable.rootColor.subColor, "59"));
            this.setBackground(drawable);
        }
    }
}
