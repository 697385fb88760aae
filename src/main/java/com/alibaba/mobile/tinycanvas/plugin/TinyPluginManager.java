/*
 * Process-wide registry holding one TinyImagePlugin. Registering it also registers a
 * TinyNativeImagePluginImpl wrapper under "ImageLoader" with CanvasPluginManager, so batch loads
 * from TinyImageLoader and image requests from the native canvas use the same plugin.
 */
package com.alibaba.mobile.tinycanvas.plugin;

import com.alibaba.mobile.canvas.plugin.CanvasPluginManager;
import com.alibaba.mobile.tinycanvas.util.TinyLogUtils;

public class TinyPluginManager {
    private static TinyPluginManager instance;

    private TinyImagePlugin imagePlugin;

    private TinyPluginManager() {

    }

    public static synchronized TinyPluginManager getInstance(){
        if(instance == null){
            instance = new TinyPluginManager();
        }
        return instance;
    }

    public void registerImagePlugin(TinyImagePlugin tinyImagePlugin){
        TinyLogUtils.logInfo("TinyPluginManager registerImagePlugin: "+ tinyImagePlugin);
        this.imagePlugin = tinyImagePlugin;
        TinyNativeImagePluginImpl tinyNativeImagePluginImpl= new TinyNativeImagePluginImpl(tinyImagePlugin);
        CanvasPluginManager.getInstance().registerNativePlugin("ImageLoader", tinyNativeImagePluginImpl);
    }

    /**
     * Null until registerImagePlugin runs; a later registration replaces the stored plugin.
     */
    public TinyImagePlugin getImagePlugin() {
        return this.imagePlugin;
    }
}
