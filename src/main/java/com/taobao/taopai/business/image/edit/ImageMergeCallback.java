package com.taobao.taopai.business.image.edit;

/**
 * Receives the merged image of the image editor (CompositorSupply.getMergeBitmap,
 * CustomModule.merge).
 */
public interface ImageMergeCallback {
}
