/*
 * Renders an "imageUrl" entry as an ImageView sized by the layout params. It reports the view only
 * after ComponentImgDownloader delivers a bitmap. The report happens inside the fetch callback, so
 * it can come after render returns.
 */
package com.taobao.alimama.component.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alimama.component.downloader.ComponentImgDownloader;
import com.taobao.muniontaobaosdk.util.TaoLog;
import com.taobao.phenix.animate.AnimatedImageDrawable;

/**
 * a base class of {@link AbsComponentRender}
 */
public class BaseImageTagRender extends AbsComponentRender {

    private ImageView imageView;

    @Override
    public void render(Context context, final JSONObject rendObj, final OnRenderListener listener) {
        // Uses the context from setup, not the parameter. layoutParams must already exist from
        // setLayout.
        imageView = new ImageView(this.context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(layoutParams);

        TaoLog.Logd("cpm_component", "BaseImageTagRender x = "+layoutParams.leftMargin+" y = "
                +layoutParams.topMargin+" w = "+layoutParams.width+" h = " + layoutParams.height);

        // The downloader is given the scaled target size along with config and extraData.
        ComponentImgDownloader downloader = new ComponentImgDownloader.Builder(sourceId, rendObj.getString("imageUrl"))
                .setImageParams(layoutParams.width, layoutParams.height, config, extraData)
                .setFetchListener(new ComponentImgDownloader.OnFetchListener() {

                    @Override
                    public void fetchComplete(Bitmap bitmap, int status) {
                        // status 1: a static picture was fetched
                        if(status == 1){
                            imageView.setImageBitmap(bitmap);
                            if(listener != null){
                                listener.onRenderComplete(index, imageView, getContainerId());
                            }
                        }
                    }

                    @Override
                    public void fetchGifComplete(AnimatedImageDrawable animatedImageDrawable, int status) {
                    }
                })
                .build();

        downloader.download(false);
    }
}
