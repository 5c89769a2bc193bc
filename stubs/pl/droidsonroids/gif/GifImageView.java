package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for android-gif-drawable's GifImageView (its native decoder cannot load here): an
 * ImageView whose android:src resource is shown wrapped in a GifDrawable, so getDrawable() can be
 * cast to GifDrawable.
 */
public class GifImageView extends ImageView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int srcId = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
        if (srcId != 0) {
            setImageDrawable(new GifDrawable(getResources(), srcId));
        }
    }
}
