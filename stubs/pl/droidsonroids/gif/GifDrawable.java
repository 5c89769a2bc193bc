package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

/**
 * Stand-in for android-gif-drawable's GifDrawable (its native decoder cannot load here): shows the
 * first frame of a GIF resource, decoded with BitmapFactory. No animation engine, so setLoopCount,
 * start and stop have nothing to do.
 */
public class GifDrawable extends BitmapDrawable {

    public GifDrawable(Resources res, int id) {
        super(res, BitmapFactory.decodeResource(res, id));
    }

    public void setLoopCount(int loopCount) {
    }

    public void start() {
    }

    public void stop() {
    }
}
