/*
 * Service contract for loading an image from a URL into an ImageView, either at a given width and
 * height or with default and error resources, a delay and string options.
 */
package com.taobao.message.zhouyi.mvvm.support.image;

import android.widget.ImageView;

import com.taobao.message.zhouyi.mvvm.shell.IZyService;

import java.util.HashMap;

/**
 * 图片服务
 */

public interface ImageService extends IZyService {

    void bindImage(ImageView imageView, String url, int width, int height);

    void bindImage(ImageView imageView, String url, int defaultResId, int errorResId, int delayTime, HashMap<String, String> options);
}
