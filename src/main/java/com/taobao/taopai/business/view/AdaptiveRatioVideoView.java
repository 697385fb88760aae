package com.taobao.taopai.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 自适应大小的videoView组件，竖屏状态下使用宽度值，根据16:9的比例值决定视频拉伸比例
 */
public class AdaptiveRatioVideoView extends VideoView {

    /**
     * Height-to-width factor, about 16/9.
     */
    private float mRatioFactor = 1.778f;

    public AdaptiveRatioVideoView(Context context) {
        this(context, null);
    }

    public AdaptiveRatioVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdaptiveRatioVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // Example: width 1080 gives height 1920.
        int newH = (int) (w * mRatioFactor);
        int newW = w;
        // When the height available is smaller, the height is capped to it and the width is
        // recomputed from the capped height, so the video keeps its ratio and fits.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && newH > h) {
            newH = h;
            newW = (int) (newH * 1.f / mRatioFactor);
        }
        setMeasuredDimension(newW, newH);
    }
}
