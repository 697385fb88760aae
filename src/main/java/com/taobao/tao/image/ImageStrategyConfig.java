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

    private ImageStrategyConfig(Builder builder) {
        this.bizName = builder.bizName;
        this.bizId = builder.bizId;
        this.sizeLimitType = builder.sizeLimitType;
    }

    public static Builder a(String bizName, int bizId) {
        return new Builder(bizName, bizId);
    }

    public static class Builder {
        private final String bizName;
        private final int bizId;
        private SizeLimitType sizeLimitType = SizeLimitType.ALL_LIMIT;

        Builder(String bizName, int bizId) {
            this.bizName = bizName;
            this.bizId = bizId;
        }

        public Builder a(SizeLimitType type) {
            this.sizeLimitType = type;
            return this;
        }

        public ImageStrategyConfig a() {
            return new ImageStrategyConfig(this);
        }
    }
}
