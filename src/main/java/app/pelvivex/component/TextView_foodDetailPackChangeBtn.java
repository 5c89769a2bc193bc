/*
 * Pressable text button with a gradient body. It has subColor text, padding of dip2px(10) left and
 * right and dip2px(5) top and bottom, and a dip2px(1) border drawn in subColor at construction.
 * Touching turns the border mainColor until ACTION_UP or ACTION_CANCEL restores subColor, and the
 * listener fires the click itself on ACTION_UP. init and the listener both go through the private
 * setBackground(String) for all drawable handling.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

public class TextView_foodDetailPackChangeBtn extends AppCompatTextView {

    public TextView_foodDetailPackChangeBtn(Context context) {
        super(context);
        init();
    }

    public TextView_foodDetailPackChangeBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextView_foodDetailPackChangeBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.setClickable(true);
        this.setOnTouchListener(onTouchListener);
        this.setTextColor(Utils.parseColor(PubVariable.rootColor.subColor));
        this.setPadding(Utils.dip2px(getContext(), 10),
                Utils.dip2px(getContext(), 5),
                Utils.dip2px(getContext(), 10),
                Utils.dip2px(getContext(), 5));
        setBackground(PubVariable.rootColor.subColor);
    }

    /**
     * With an XML GradientDrawable, only the stroke is rewritten and the fill and corners stay.
     * Without one, the first call sets a top-to-bottom gradient from themeColor to
     * themeGradientColor with radius dip2px(5), and each later call finds it and only restrokes
     * it.
     */
    private void setBackground(String borderColor) {
        GradientDrawable drawable = (GradientDrawable) this.getBackground();
        if (drawable != null) {
            drawable.setStroke(Utils.dip2px(getContext(), 1), Utils.parseColor(borderColor));
        } else {
            drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Utils.parseColor(PubVariable.rootColor.themeColor), Utils.parseColor(PubVariable.rootColor.themeGradientColor)});
            drawable.setStroke(Utils.dip2px(getContext(), 1), Utils.parseColor(borderColor));
            drawable.setCornerRadius(Utils.dip2px(getContext(), 5));
            this.setBackground(drawable);
        }
    }

    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Actions other than the three listed, such as ACTION_MOVE, leave the border as it is
            // but are still consumed by returning true.
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    setBackground(PubVariable.rootColor.mainColor);
                    break;
                case MotionEvent.ACTION_UP:
                    setBackground(PubVariable.rootColor.subColor);
                    v.performClick();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setBackground(PubVariable.rootColor.subColor);
                    break;
            }
            return true;
        }
    };
}
