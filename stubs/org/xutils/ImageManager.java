package org.xutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.image.ImageOptions;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for xUtils3's ImageManager (not served here): bind(ImageView, url, ImageOptions, callback).
 * Downloads the url on the stand-in's thread pool, decodes it with BitmapFactory and sets it on the
 * view on the main looper, with the options' scale type. On failure (or an empty url) the view gets
 * the options' failure drawable, if any. No cache. The callback (may be null) gets
 * onSuccess(drawable) or onError(ex, false), then onFinished.
 */
public class ImageManager {

    private static final int TIMEOUT = 15 * 1000;

    public void bind(ImageView view, String url, ImageOptions options, Callback.CommonCallback<Drawable> callback) {
        HttpManager.EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            Throwable error = null;
            try {
                if (url == null || url.trim().isEmpty()) {
                    throw new IllegalArgumentException("url is empty");
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                try {
                    int code = conn.getResponseCode();
                    if (code < 200 || code >= 300) {
                        throw new HttpException(code, conn.getResponseMessage());
                    }
                    try (InputStream in = conn.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } finally {
                    conn.disconnect();
                }
                if (bitmap == null) {
                    throw new IOException("not an image: " + url);
                }
            } catch (Throwable ex) {
                error = ex;
            }
            final Bitmap result = bitmap;
            final Throwable ex = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (ex == null) {
                    Drawable drawable = new BitmapDrawable(view.getResources(), result);
                    if (options != null && options.getImageScaleType() != null) {
                        view.setScaleType(options.getImageScaleType());
                    }
                    view.setImageDrawable(drawable);
                    if (callback != null) {
                        callback.onSuccess(drawable);
                    }
                } else {
                    if (options != null && options.getFailureDrawableId() > 0) {
                        view.setImageResource(options.getFailureDrawableId());
                    }
                    if (callback != null) {
                        callback.onError(ex, false);
                    }
                }
                if (callback != null) {
                    callback.onFinished();
                }
            });
        });
    }
}
