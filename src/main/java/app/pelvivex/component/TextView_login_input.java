/*
 * Draws a rounded outline around a text view whose color encodes a state: 0 gives
 * rootColor.themeGradientColor and any other value gives rootColor.mainColor. The text is
 * mainColor and the hint is themeGradientColor. The state comes from the pelvivex_loginInput_state
 * attribute when the view is inflated from layout, defaulting to 0. Callers can change it later
 * through setState, which edits the same drawable in place.
 */
package app.pelvivex.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import app.pelvivex.food.R;
import static app.pelvivex.utils.PubVariable.rootColor;
import app.pelvivex.utils.Utils;

/**
 * Bordered field whose outline color follows a state taken from the pelvivex_loginInput styleable.
 */
public class TextView_login_input extends AppCompatTextView {
    public TextView_login_input(Context context) {
        super(context);
        init(context, null);
    }

    public TextView_login_input(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TextView_login_input(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.setTextColor(Utils.parseColor(rootColor.mainColor));
        this.setHintTextColor(Utils.parseColor(rootColor.themeGradientColor));

        this.setPadding(
                Utils.dip2px(getContext(), 10), Utils.dip2px(getContext(), 5),
                Utils.dip2px(getContext(), 10), Utils.dip2px(getContext(), 5));

        // With no attribute set, as from the one-argument constructor, state 0 is applied
        // directly. The typed array is recycled after reading, as TypedArray requires.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.pelvivex_loginInput);

            if (typedArray != null) {
                this.setState(typedArray.getInt(R.styleable.pelvivex_loginInput_state, 0));
                typedArray.recycle();
            }
        } else
            this.setState(0);
    }

    /**
     * Unlike the touch-driven buttons, this also reapplies the 5 radius to an existing
     * GradientDrawable, so repeated calls only change the outline color. For example, setState(2)
     * gives a mainColor border and setState(0) gives a themeGradientColor border. Any existing
     * background must be a GradientDrawable.
     */
    public void setState(int state) {
        GradientDrawable drawable = (GradientDrawable) this.getBackground();

        if (drawable != null) {
            drawable.setStroke(Utils.dip2px(this.getContext(), 1), Utils.parseColor(state == 0 ? rootColor.themeGradientColor : rootColor.mainColor));
            drawable.setCornerRadius(Utils.dip2px(this.getContext(), 5));
        } else {
            drawable = new GradientDrawable();
            drawable.setStroke(Utils.dip2px(this.getContext(), 1), Utils.parseColor(state == 0 ? rootColor.themeGradientColor : rootColor.mainColor));
            drawable.setCornerRadius(Utils.dip2px(this.getContext(), 5));

            this.setBackground(drawable);
        }
    }
}
