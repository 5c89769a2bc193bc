/*
 * Shows icon glyphs from the bundled font/iconfont.ttf asset in the shared rootColor.themeColor.
 * Each constructor calls init after super, so this color and typeface replace any set from layout
 * attributes. The color is read once, at construction.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import static app.pelvivex.utils.PubVariable.rootColor;
import app.pelvivex.utils.Utils;

public class TextView_iconFont_themeColor extends AppCompatTextView {

    public TextView_iconFont_themeColor(Context context) {
        super(context);
        init(context);
    }

    public TextView_iconFont_themeColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextView_iconFont_themeColor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.setTextColor(Utils.parseColor(rootColor.themeColor));

        // A new Typeface is created from assets for every instance rather than being cached.
        Typeface iconfont = Typeface.createFromAsset(context.getAssets(), "font/iconfont.ttf");
        this.setTypeface(iconfont);
    }
}
