/*
 * On every app start, registers the embedded map view class under the "map" tag and installs a new
 * AMapServiceImpl as the IMapService proxy. The initialize and finalize hooks do nothing.
 */
package com.alibaba.triver.map;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.map.wrap.EmbedMapViewWrap;
import com.alibaba.triver.map.wrap.IMapService;
import com.alibaba.triver.triver_render.render.WVEmbedViewProvider;

import java.io.Serializable;

public class MapInitPoint implements AppStartPoint, Serializable {
    @Override
    public void onInitialized() {

    }

    @Override
    public void onAppStart(App app) {
        WVEmbedViewProvider.registerEmebedView("map", EmbedMapViewWrap.class.getCanonicalName());
        RVProxy.set(IMapService.class, new AMapServiceImpl());
    }

    @Override
    public void onFinalized() {

    }
}
