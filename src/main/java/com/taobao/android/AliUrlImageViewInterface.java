/*
 * Contract for an image view that fetches its picture from a url. Callers set the url and
 * placeholders, the shape, corner radii and outline, and the success and failure listeners.
 */
package com.taobao.android;

import android.graphics.drawable.Drawable;

/**
 * An image view that loads its image from a url.
 */
public interface AliUrlImageViewInterface {
    void setImageUrl(String url);

    void setSkipAutoSize(boolean skip);

    void setAutoRelease(boolean autoRelease);

    void setPlaceHoldForeground(Drawable drawable);

    void setPlaceHoldImageResId(int resId);

    /**
     * The radii are given clockwise, starting from the top-left corner.
     */
    void setCornerRadius(float leftTop, float rightTop, float rightBottom, float leftBottom);

    /** 0 rectangle, 1 rounded rectangle, 2 circle */
    void setShape(int shape);

    void setStrokeWidth(float width);

    void setStrokeColor(int color);

    AliImageStrategyConfigBuilderInterface newImageStrategyConfigBuilder(String bizId);

    void setStrategyConfig(Object config);

    void succListener(AliImageListener<AliImageSuccEvent> listener);

    void failListener(AliImageListener<AliImageFailEvent> listener);
}
