/*
 * Styles a label with mainColor as its fill and otherColor as its text, rounding only its left
 * corners. Each constructor runs init once, which either recolours a GradientDrawable set as the
 * background in XML or creates a new one.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

public class TextView_roomSelectLabel extends AppCompatTextView{
    public TextView_roomSelectLabel(Context context) {
        super(context);
        init();
    }
    public TextView_roomSelectLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public TextView_roomSelectLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        this.setTextColor(Utils.parseColor(PubVariable.rootColor.otherColor));
        // A background given in XML must be a GradientDrawable, or this cast throws.
        GradientDrawable gradientDrawable = (GradientDrawable) this.getBackground();
        int radius = Utils.dip2px(this.getContext(), 5.0);
        if (gradientDrawable != null){
            gradientDrawable.setColor(Utils.parseColor(PubVariable.rootColor.mainColor));
            // Radii come as (x, y) pairs for top-left, top-right, bottom-right and bottom-left, so
            // {r, r, 0, 0, 0, 0, r, r} rounds the left side by 5dp and leaves the right side
            // square; the corners of a shape set in XML are replaced.
            gradientDrawable.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
        }
        else{
            gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Utils.parseColor(PubVariable.rootColor.mainColor));
            gradientDrawable.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
            this.setBackground(gradientDrawable);
        }
    }
}
