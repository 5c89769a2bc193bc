/*
 * Makes a payment confirm button with a rounded 1dp border that turns mainColor while pressed and
 * subColor at rest. When no background comes from XML, the border sits over a theme gradient fill.
 * Each constructor runs init, which installs the touch listener, sets subColor text and padding,
 * and then paints the rest border. setBackground(String) creates the drawable on its first call
 * and only restrokes it afterwards. Clicks reach listeners only through the listener's
 * performClick.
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

public class TextView_vipPayOkBtn extends AppCompatTextView{
    public TextView_vipPayOkBtn(Context context) {
        super(context);
        init();
    }
    public TextView_vipPayOkBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public TextView_vipPayOkBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    /**
     * Returning true consumes every event, so TextView's click handling never runs. ACTION_UP on
     * the button fires the click by hand, and other actions leave the border unchanged.
     */
    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setBackground(PubVariable.rootColor.mainColor);
                    break;
                case MotionEvent.ACTION_UP:
                    // The rest colour is restored before the bounds test. On a view 120 px tall,
                    // lifting at y = 119.5 clicks and lifting at y = 120 does not.
                    setBackground(PubVariable.rootColor.subColor);
                    // A finger lifted off the button cancels the press: no click.
                    if (event.getX() >= 0 && event.getX() < v.getWidth() && event.getY() >= 0 && event.getY() < v.getHeight())
                        v.performClick();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setBackground(PubVariable.rootColor.subColor);
                    break;
            }
            return true;
        }
    };
    private void init(){
        this.setClickable(true);
        this.setOnTouchListener(this.onTouchListener);
        this.setTextColor(Utils.parseColor(PubVariable.rootColor.subColor));
        // 10dp left and right and 5dp top and bottom, converted to pixels by Utils.dip2px.
        this.setPadding(Utils.dip2px(this.getContext(), 10.0),
                        Utils.dip2px(this.getContext(), 5.0),
                        Utils.dip2px(this.getContext(), 10.0),
                        Utils.dip2px(this.getContext(), 5.0));
        this.setBackground(PubVariable.rootColor.subColor);
    }

    private void setBackground(String str){
        GradientDrawable gradientDrawable = (GradientDrawable) this.getBackground();
        // An XML background keeps its own fill and corners, and only its border changes. The cast
        // requires that background to be a GradientDrawable.
        if (gradientDrawable != null){
            gradientDrawable.mutate(); // buttons share the XML shape's state: recolour this one only
            gradientDrawable.setStroke(Utils.dip2px(this.getContext(), 1.0), Utils.parseColor(str));
        }
        else{
            // The fill runs from themeColor at the top to themeGradientColor at the bottom. It is
            // read only here, on the first call, so later calls change the border only, through
            // the branch above.
            gradientDrawable = new GradientDrawable(
                            GradientDrawable.Orientation.TOP_BOTTOM,
                            new int[] {Utils.parseColor(PubVariable.rootColor.themeColor),Utils.parseColor(PubVariable.rootColor.themeGradientColor)});
            gradientDrawable.setStroke(Utils.dip2px(this.getContext(), 1.0), Utils.parseColor(str));
            gradientDrawable.setCornerRadius(Utils.dip2px(this.getContext(), 5.0));
            this.setBackground(gradientDrawable);
        }
    }
}
