/*
 * Immutable display settings (placeholder, crop, corners, fade, crossfade and target size)
 * assembled through the nested Builder and passed to ImageLoader for each view. The constructor
 * copies every builder field, so reusing the builder does not change an instance already built.
 */
package com.taobao.taopai.business.image.adaptive.image;

import android.content.Context;
import android.content.res.Resources;

import com.taobao.taopai.business.R;

public class ImageOptions {

    public final int placeholderRes;

    public final boolean centerCrop;

    public final boolean allowCrossfade;

    public final int cornerRadius;

    public final boolean fadeIn;

    public final int targetWidth;

    public final int targetHeight;

    public ImageOptions(Builder builder) {
        this.placeholderRes = builder.placeholderRes;
        this.centerCrop = builder.centerCrop;
        this.cornerRadius = builder.cornerRadius;
        this.fadeIn = builder.fadeIn;
        this.allowCrossfade = builder.allowCrossfade;
        this.targetWidth = builder.targetWidth;
        this.targetHeight = builder.targetHeight;
    }

    public static class Builder {
        /**
         * Defaults to the picker placeholder drawable; the other fields start at the Java
         * defaults, 0 or false, until they are set.
         */
        private int placeholderRes = R.drawable.taopai_pissarro_placeholder;

        private boolean centerCrop;

        int cornerRadius;

        boolean fadeIn;

        boolean allowCrossfade;

        int targetWidth;

        int targetHeight;

        public Builder setPlaceholderRes(int res) {
            this.placeholderRes = res;
            return this;
        }

        /**
         * This can only turn center crop on; a builder has no way to switch it back off.
         */
        public Builder setCenterCrop() {
            this.centerCrop = true;
            return this;
        }

        /**
         * Writes the same two fields as setSize.
         */
        @Deprecated
        public Builder setTargetSizeLegacy(int w, int h) {
            return setSize(w, h);
        }

        public Builder setCornerRadius(int radius) {
            cornerRadius = radius;
            return this;
        }

        public Builder setAllowCrossfade(boolean allow) {
            allowCrossfade = allow;
            return this;
        }

        /**
         * Converts a dimension resource id to pixels with getDimensionPixelSize, which rounds and
         * makes any nonzero size at least 1 pixel; the Context overload takes its Resources from
         * the context.
         */
        public Builder setCornerRadiusResource(Resources resources, int cornerRadius) {
            return setCornerRadius(resources.getDimensionPixelSize(cornerRadius));
        }

        public Builder setCornerRadiusResource(Context context, int cornerRadius) {
            return setCornerRadiusResource(context.getResources(), cornerRadius);
        }

        public Builder setSize(int width, int height) {
            targetWidth = width;
            targetHeight = height;
            return this;
        }

        public Builder setFadeIn(boolean fadeIn) {
            this.fadeIn = fadeIn;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current values.
         */
        public ImageOptions build() {
            return new ImageOptions(this);
        }

    }
}
