package org.xutils.image;

import android.widget.ImageView;

/**
 * Stand-in for xUtils3's ImageOptions (not served here): the scale type and failure drawable
 * that x.image().bind uses, set through Builder.
 */
public class ImageOptions {

    private ImageView.ScaleType imageScaleType = ImageView.ScaleType.CENTER_CROP;
    private int failureDrawableId = 0;

    public ImageView.ScaleType getImageScaleType() {
        return imageScaleType;
    }

    public int getFailureDrawableId() {
        return failureDrawableId;
    }

    public static class Builder {
        private final ImageOptions options = new ImageOptions();

        public Builder setImageScaleType(ImageView.ScaleType imageScaleType) {
            options.imageScaleType = imageScaleType;
            return this;
        }

        public Builder setFailureDrawableId(int failureDrawableId) {
            options.failureDrawableId = failureDrawableId;
            return this;
        }

        public ImageOptions build() {
            return options;
        }
    }
}
