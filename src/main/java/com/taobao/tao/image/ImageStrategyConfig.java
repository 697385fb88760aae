package com.taobao.tao.image;

/**
 * How an image url is chosen for a view: the business that asks (name and id) and which side of
 * the view limits the size.
 */
public class ImageStrategyConfig {

    public enum SizeLimitType {
        WIDTH_LIMIT,
        HEIGHT_LIMIT,
        ALL_LIMIT
    }

    public final String bizName;
    public final int bizId;
    public final SizeLimitType sizeLimitType;
    /** the width and height the cdn image is asked in, 0 for the view's */
    public final int finalWidth;
    public final int finalHeight;
    public final com.taobao.tao.util.TaobaoImageUrlStrategy.ImageQuality imageQuality;

    private ImageStrategyConfig(Builder builder) {
        this.bizName = builder.bizName;
        this.bizId = builder.bizId;
        this.sizeLimitType = builder.sizeLimitType;
        this.finalWidth = builder.finalWidth;
        this.finalHeight = builder.finalHeight;
        this.imageQuality = builder.imageQuality;
    }

    public static Builder a(String bizName, int bizId) {
        return new Builder(bizName, bizId);
    }

    public static class Builder {
        private final String bizName;
        private final int bizId;
        private SizeLimitType sizeLimitType = SizeLimitType.ALL_LIMIT;
        private int finalWidth;
        private int finalHeight;
        private com.taobao.tao.util.TaobaoImageUrlStrategy.ImageQuality imageQuality;

        Builder(String bizName, int bizId) {
            this.bizName = bizName;
            this.bizId = bizId;
        }

        public Builder a(SizeLimitType type) {
            this.sizeLimitType = type;
            return this;
        }

        /** final width */
        public Builder b(int width) {
            this.finalWidth = width;
            return this;
        }

        /** final height */
        public Builder a(int height) {
            this.finalHeight = height;
            return this;
        }

        public Builder a(com.taobao.tao.util.TaobaoImageUrlStrategy.ImageQuality quality) {
            this.imageQuality = quality;
            return this;
        }

        public ImageStrategyConfig a() {
            return new ImageStrategyConfig(this);
        }
    }
}
