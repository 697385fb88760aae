/*
 * Boots the GCanvas native side: init loads the library, then adds a Runnable through
 * addGCanvasInitCallback that passes a new ImagePluginImpl to TinyPluginManager and registers
 * ExceptionTraceImpl as the canvas trace plugin.
 */
package com.alibaba.triver.triver_render.view.canvas.tinyapp;

import com.alibaba.mobile.canvas.plugin.CanvasPluginManager;
import com.alibaba.mobile.tinycanvas.plugin.TinyPluginManager;
import com.taobao.gcanvas.GCanvasJNI;

public class CanvasBooter {

    public synchronized static void init() {
        GCanvasJNI.load();
        initPlugin();
    }

    public static void initPlugin() {
        GCanvasJNI.addGCanvasInitCallback(new Runnable() {
            @Override
            public void run() {
                TinyPluginManager.b().a(new ImagePluginImpl());
                CanvasPluginManager.getInstance().registerTracePlugin(new ExceptionTraceImpl());
            }
        });
    }

}
