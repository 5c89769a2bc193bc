/*
 * Shows text in the theme's subColor with an alpha value and adds no other styling; each
 * constructor applies it through init.
 */
package app.pelvivex.component;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

public class TextView_subColor_alpha extends AppCompatTextView{
    public TextView_subColor_alpha(Context context) {
        super(context);
        init();
    }
    public TextView_subColor_alpha(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public TextView_subColor_alpha(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Utils.parseAlphaColor combines the colour string with the alpha string "99"; a text
        // colour set later by callers replaces it.
        this.setTextColor(Utils.parseAlphaColor(PubVariable.rootColor.subColor, "99"));
    }
}
