/*
 * Image-loading options filled in through Builder and copied into a read-only instance. The
 * builder defaults the placeholder to pissarro_placeholder, leaves animate and skipCache false,
 * and sets no override size.
 */
package com.taobao.android.pissarro.adaptive.image;

/**
 * 图片加载配置
 */
public class ImageOptions {
    private int placeholderRes;
    private boolean animate;
    private boolean skipCache;
    private OverrideSize overrideSize;

    /**
     * Copies the builder's fields, so changes made to the builder afterwards do not affect this
     * instance.
     */
    public ImageOptions(Builder builder) {
        placeholderRes = builder.placeholderRes;
        animate = builder.animate;
        overrideSize = builder.overrideSize;
        skipCache = builder.skipCache;
    }

    /**
     * 指定图片大小
     */
    public OverrideSize getOverrideSize() {
        // Null unless the builder's setOverrideSize was called.
        return overrideSize;
    }

    /**
     * 占位图
     */
    public int getPlaceholderRes() {
        return placeholderRes;
    }

    /**
     * 是否跳过缓存
     */
    public boolean isSkipCache() {
        return skipCache;
    }

    /**
     * 是否开启动画
     */
    public boolean isAnimate() {
        return animate;
    }

    public static class Builder{
        private int placeholderRes = com.taobao.android.pissarro.R.drawable.pissarro_placeholder;
        private boolean animate;
        private boolean skipCache;
        private OverrideSize overrideSize;

        public Builder setPlaceholderRes(int placeholderRes) {
            this.placeholderRes = placeholderRes;
            return this;
        }
        public Builder setOverrideSize(int width,int height){
            overrideSize = new OverrideSize(width,height);
            return this;
        }
        /**
         * This flag, like animate, can only be switched on; the builder offers no way to turn it
         * back off.
         */
        public Builder skipCache(){
            this.skipCache = true;
            return this;
        }
        public Builder animate(){
            this.animate = true;
            return this;
        }
        public ImageOptions build(){
            return new ImageOptions(this);
        }
    }

    /**
     * The fields are public and mutable, and neither width nor height is checked.
     */
    public static class OverrideSize{
        public int width;
        public int height;

        public OverrideSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
