/*
 * Registers the full set of bridge modules and embedded views with the runtime during startup. The
 * basic modules are registered first, then network, user, tracking, socket and ucc modules, then
 * the video, camera and map embed views with WindVane.
 */
package com.taobao.windmill.api.alibaba;

import android.taobao.windvane.embed.WVEVManager;

import com.taobao.android.minicamera.MiniAppEmbedCameraView;
import com.taobao.android.minivideo.fullscreenvideo.MiniAppEmbedVideoView;
import com.taobao.windmill.api.alibaba.map.MiniAppEmbedMapView;
import com.taobao.windmill.api.alibaba.mtop.MtopBridge;
import com.taobao.windmill.api.alibaba.ucc.UccBridge;
import com.taobao.windmill.api.alibaba.user.AlibabaUserBridge;
import com.taobao.windmill.api.alibaba.usertrack.UserTrackBridge;
import com.taobao.windmill.api.alibaba.websocket.WebSocketBridge;
import com.taobao.windmill.api.basic.BasicAPIPlugin;
import com.taobao.windmill.rt.module.WMLModuleManager;
import com.taobao.windmill.rt.util.LogUtils;

public class AlibabaAPIPlugin {

    public static void init(){
        // Runs first, so the basic modules are registered whenever this plugin is.
        BasicAPIPlugin.init();
        // mtop and ucc are registered with false as the third argument; every other module here
        // passes true.
        WMLModuleManager.registerModule("mtop", MtopBridge.class, false);
        WMLModuleManager.registerModule("user", AlibabaUserBridge.class, true);
        WMLModuleManager.registerModule("userTrack", UserTrackBridge.class, true);
        WMLModuleManager.registerModule("webSocket", WebSocketBridge.class, true);
        WMLModuleManager.registerModule("ucc",UccBridge.class,false);
        // Any Throwable from these two calls is logged as a warning and startup continues. If the
        // video call throws, the camera view is not registered.
        try {
            WVEVManager.registerEmbedView("wmlVideo", MiniAppEmbedVideoView.class, true);
            WVEVManager.registerEmbedView("wmlCamera", MiniAppEmbedCameraView.class, true);
        }catch (Throwable t){
            LogUtils.logw("Windmill", t.getMessage());
        }
        // Outside the try block, so a failure here reaches the caller of init.
        WVEVManager.registerEmbedView("wmlAMap", MiniAppEmbedMapView.class, true);
    }
}
