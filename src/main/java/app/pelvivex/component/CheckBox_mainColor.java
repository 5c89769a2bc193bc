/*
 * Check box that colors itself from the shared PubVariable.rootColor palette as it is built. Each
 * constructor runs init only after the superclass has applied any XML attributes, so the palette's
 * subColor text and solid themeGradientColor background replace values set in layout XML.
 */
package app.pelvivex.component;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

public class CheckBox_mainColor extends AppCompatCheckBox {

    public CheckBox_mainColor(Context context) {
        super(context);
        init();
    }

    public CheckBox_mainColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CheckBox_mainColor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setTextColor(Utils.parseColor(PubVariable.rootColor.subColor));
        this.setBackgroundColor(Utils.parseColor(PubVariable.rootColor.themeGradientColor));
    }
}
