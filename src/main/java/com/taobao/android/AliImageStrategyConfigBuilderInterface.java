package com.taobao.android;

/**
 * How an image view sizes the images it asks for.
 */
public interface AliImageStrategyConfigBuilderInterface {
    enum AliSizeLimitType {
        WIDTH_LIMIT, HEIGHT_LIMIT, ALL_LIMIT
    }

    AliImageStrategyConfigBuilderInterface setSizeLimitType(AliSizeLimitType type);

    Object build();
}
