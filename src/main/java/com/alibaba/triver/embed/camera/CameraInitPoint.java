/*
 * Registers embedded view types with WVEmbedViewProvider each time an app starts, mapping each tag
 * to a view class name. The init and finalize hooks do nothing, so registration depends only on
 * onAppStart being called.
 */
package com.alibaba.triver.embed.camera;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.triver.triver_render.render.WVEmbedViewProvider;

import java.io.Serializable;

/**
 * 相机初始化扩展点
 * 注册同层渲染view
 */

public class CameraInitPoint implements AppStartPoint, Serializable {
    @Override
    public void onInitialized() {

    }

    @Override
    public void onAppStart(App app) {
        // These three classes are named only by string, so this class has no compile-time
        // dependency on them.
        WVEmbedViewProvider.registerEmebedView("artry", "com.taobao.android.artry.EmbedARTryView");
        WVEmbedViewProvider.registerEmebedView("ar-camera", "com.taobao.cameralink.miniapp.arcamera.EmbedARCameraView");
        WVEmbedViewProvider.registerEmebedView("iskin-camera", "com.taobao.cameralink.miniapp.skincamera.EmbedSkinCameraView");
        // Derives the name from the class itself.
        WVEmbedViewProvider.registerEmebedView("camera", EmbedUniversalCameraView.class.getCanonicalName());
    }

    @Override
    public void onFinalized() {

    }
}
