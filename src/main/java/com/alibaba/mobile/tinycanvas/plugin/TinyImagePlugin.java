/*
 * Image plugin contract for the tiny canvas. Loading and saving report their outcome through the
 * nested callback interfaces rather than return values: loadImage delivers a TinyImageLoadResult
 * and saveToTempFilePath delivers a fastjson JSONObject.
 */
package com.alibaba.mobile.tinycanvas.plugin;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public interface TinyImagePlugin {

    /**
     * @param params 图片加载参数
     * @param callback 图片加载回调
     */
    void loadImage(TinyImageLoadParams params, ImageLoadCallback callback);


    /**
     * saveToTempFilePath
     *
     * @param callback saveToTempFilePath 回调
     */
    void saveToTempFilePath(Map<String,Object> params, ImageSaveCallback callback);

    interface ImageLoadCallback {

        /**
         * 图片加载完毕之后，通过这个回调，返回加载的结果
         */
        void onLoadComplete(TinyImageLoadResult result);
    }

    interface ImageSaveCallback{

        void onSaveComplete(JSONObject param);
    }

}
