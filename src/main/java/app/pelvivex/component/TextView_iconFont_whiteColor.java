/*
 * Shows icon-font glyphs in fixed white, independent of rootColor. Each constructor wraps its
 * context in a WeakReference only to hand it to init, which dereferences it at once to read
 * font/iconfont.ttf from assets. Nothing keeps the reference afterwards, and the color and
 * typeface replace any set from layout attributes.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.lang.ref.WeakReference;

public class TextView_iconFont_whiteColor extends AppCompatTextView {

    public TextView_iconFont_whiteColor(Context context) {
        super(context);
        init(new WeakReference<Context>(context));
    }

    public TextView_iconFont_whiteColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(new WeakReference<Context>(context));
    }

    public TextView_iconFont_whiteColor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(new WeakReference<Context>(context));
    }

    private void init(WeakReference<Context> context) {
        this.setTextColor(Color.WHITE);

        Typeface iconfont = Typeface.createFromAsset(context.get().getAssets(), "font/iconfont.ttf");
        this.setTypeface(iconfont);
    }
}
