package com.taobao.taopai.business.share.imgpicker;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * 图片加载，需提供ImageLoader接口的实现，用于加载图片
 */
public interface ImageLoader extends Serializable {
    /**
     * @param context
     * @param path      图片存储路径
     * @param imageView 显示图片的View
     */
    public void displayImage(Context context, String path, ImageView imageView);
}
