/*
 * Draws an ImageMedia's texture, with its transform matrix, into a rectangle chosen by ScaleType.
 * updateDrawRect computes that rectangle from the view size and the media's ratio and caches it in
 * the offset and draw-size fields. It is refreshed on a changed layout, when the media becomes
 * available or changes size, and when the scale type changes while the media is available.
 * setImageMedia moves the observer registration to the new media, and onDraw draws only while the
 * media reports it is available.
 */
package com.taobao.gpuview.view;

import com.taobao.gpuview.base.ImageMedia;
import com.taobao.gpuview.base.gl.GLCanvas;

public class GPUImageMediaView extends GPUView implements ImageMedia.IImageMediaObserver {
    public enum ScaleType {
        /** 整个画面完全展现，可能变形 */
        FIT_XY(0),
        /** 保持宽高比，尽可能放大整个画面，并居中 */
        FIT_MAX(1);

        final int nativeInt;

        ScaleType(int nativeInt) {
            this.nativeInt = nativeInt;
        }
    }

    private int offsetX;
    private int offsetY;
    private int drawWidth;
    private int drawHeight;
    private ScaleType scaleType = ScaleType.FIT_XY;
    private ImageMedia media;

    private void updateDrawRect() {
        // Requires media to be set, because it reads the media's ratio before choosing the
        // rectangle; FIT_XY simply fills the full view size.
        float ratio = media.getSize().getRatio();
        switch (scaleType) {
            case FIT_XY:
                offsetX = offsetY = 0;
                drawWidth = size.width;
                drawHeight = size.height;
                break;
            case FIT_MAX:
                // If the view's ratio exceeds the media's, the height fills and the width is
                // centred: height 500 with media ratio 1.5 gives drawWidth 750, and a width of
                // 1000 gives offsetX 125. Otherwise the width fills: width 600 gives drawHeight
                // 400, and a height of 500 gives offsetY 50.
                if (size.getRatio() > ratio) {
                    drawWidth = (int) (size.height * ratio);
                    drawHeight = size.height;
                    offsetX = (size.width - drawWidth) / 2;
                    offsetY = 0;
                } else {
                    drawWidth = size.width;
                    drawHeight = (int) (size.width / ratio);
                    offsetX = 0;
                    offsetY = (size.height - drawHeight) / 2;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && media != null) {
            updateDrawRect();
        }
    }

    @Override
    public void onImageMediaAvailable(ImageMedia imageMedia) {
        updateDrawRect();
    }

    @Override
    public void onImageMediaDestroyed(ImageMedia imageMedia) {
        invalidate();
    }

    @Override
    public void onImageMediaUpdated(ImageMedia imageMedia, boolean isSizeChanged) {
        if (isSizeChanged) {
            updateDrawRect();
        }
        invalidate();
    }

    @Override
    protected void onDraw(GLCanvas canvas) {
        if (media != null && media.isAvailable()) {
            canvas.drawTextureMatrix(media.getTexture(), offsetX, offsetY, drawWidth, drawHeight, media.getMatrix());
        }
    }

    public final void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        if (media != null && media.isAvailable()) {
            updateDrawRect();
            invalidate();
        }
    }

    public final void setImageMedia(ImageMedia image) {
        // Detaching from the old media stops its callbacks from recomputing this view's rectangle
        // after the switch.
        if (media != null) {
            media.removeObserver(this);
        }
        media = image;
        if (media != null) {
            // addObserver already computes the draw rectangle of an available media; redraw with it.
            media.addObserver(this);
            if (media.isAvailable()) {
                invalidate();
            }
        }
    }
}
