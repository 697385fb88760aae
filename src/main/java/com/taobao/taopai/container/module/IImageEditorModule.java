package com.taobao.taopai.container.module;

import android.content.Context;

import com.taobao.taopai.business.image.edit.ImageMergeCallback;

/**
 * A module of the image editor: it takes part in merging the edited image.
 */
public interface IImageEditorModule {

    void merge(int type, Context context, int fps, int configure, Object data, ImageMergeCallback imageMergeCallback);
}
