/*
 * Contract for a share-panel template: create its view, bind share data to it, and capture its
 * image or description area as a bitmap.
 */
package com.taobao.tao.share.sharepanel.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.taobao.share.common.component.ShareComponent;

public interface IShareTemplate<T extends ShareComponent> {
    /**
     * 创建View
     */
    View createView(Context context);

    /**
     * 获取图片bitmap
     */
    Bitmap getBitmapFromView();

    /**
     * Bitmap of the template's description area. ShareCommonTemplate returns null here.
     */
    Bitmap getBitmapFromDesc();

    /**
     * 把数据绑定到view上
     */
    boolean bindData(T data);
}
