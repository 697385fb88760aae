/*
 * Registers MapView as the embedded-view renderer under the name "map" each time an app starts;
 * the initialization and finalization callbacks do nothing.
 */
package com.alibaba.triver.triver.map;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.triver.triver_render.render.WVEmbedViewProvider;

import java.io.Serializable;

public class MapInitPoint implements AppStartPoint, Serializable {

    @Override
    public void onAppStart(App app) {
        //当app初始化时，注册Map的渲染器
        WVEmbedViewProvider.registerEmebedView("map", MapView.class.getCanonicalName());
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

}
