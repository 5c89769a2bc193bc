package app.pelvivex.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

public class EditText_foodSearch extends AppCompatEditText {

    public EditText_foodSearch(Context context) {
        super(context);
        init();
    }

    public EditText_foodSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditText_foodSearch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * An XML GradientDrawable background keeps its shape and stroke and only the fill becomes
     * subColor.
     */
    private void init() {
        //文字和提示文字颜色
        this.setTextColor(Utils.parseColor(PubVariable.rootColor.themeColor));
        this.setHintTextColor(Utils.parseColor(PubVariable.rootColor.themeGradientColor));
        //背景设置
        // The theme's own EditText background is no GradientDrawable and is replaced like none.
        GradientDrawable drawable = this.getBackground() instanceof GradientDrawable ? (GradientDrawable) this.getBackground() : null;
        if (drawable != null) {
            drawable.setColor(Utils.parseColor(PubVariable.rootColor.subColor));
        } else {
            // Without an XML shape background a plain rectangle with no corners or stroke is used.
            drawable = new GradientDrawable();
            drawable.setColor(Utils.parseColor(PubVariable.rootColor.subColor));
            this.setBackground(drawable);
        }
    }
}
