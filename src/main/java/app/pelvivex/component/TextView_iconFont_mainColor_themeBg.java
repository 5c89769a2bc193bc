/*
 * Shows icon-font glyphs in rootColor.mainColor on a rounded fill of rootColor.themeColor. init
 * runs once from each constructor: it sets the text color and the font/iconfont.ttf typeface, then
 * either recolors the existing background or builds and installs a new GradientDrawable.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import static app.pelvivex.utils.PubVariable.rootColor;
import app.pelvivex.utils.Utils;

public class TextView_iconFont_mainColor_themeBg extends AppCompatTextView {

    public TextView_iconFont_mainColor_themeBg(Context context) {
        super(context);
        init(context);
    }

    public TextView_iconFont_mainColor_themeBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextView_iconFont_mainColor_themeBg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.setTextColor(Utils.parseColor(rootColor.mainColor));

        Typeface iconfont = Typeface.createFromAsset(context.getAssets(), "font/iconfont.ttf");
        this.setTypeface(iconfont);

        // The background must be null or a GradientDrawable for this cast. The radius 35 goes to
        // setCornerRadius as raw pixels rather than through Utils.dip2px, so its on-screen size
        // depends on screen density.
        GradientDrawable drawable = (GradientDrawable) this.getBackground();

        if (drawable != null) {
            drawable.setColor(Utils.parseColor(rootColor.themeColor));
            drawable.setCornerRadius(35);
        } else {
            drawable = new GradientDrawable();
            drawable.setColor(Utils.parseColor(rootColor.themeColor));
            this.setBackground(drawable);
            drawable.setCornerRadius(35);
        }
    }
}
