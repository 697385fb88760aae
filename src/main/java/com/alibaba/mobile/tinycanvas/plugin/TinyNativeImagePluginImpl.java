/*
 * Adapts the registered TinyImagePlugin to gcanvas's native image-plugin hook. Each native
 * loadImage request becomes a TinyImageLoadParams with URL and group but no extras, and the
 * plugin's result is reported back with the native callback id, success flag and bitmap.
 */
package com.alibaba.mobile.tinycanvas.plugin;

import com.alibaba.mobile.canvas.plugin.CanvasNativeImagePlugin;

public class TinyNativeImagePluginImpl extends CanvasNativeImagePlugin {

    private TinyImagePlugin imagePlugin;

    public TinyNativeImagePluginImpl(TinyImagePlugin imagePlugin) {
        this.imagePlugin = imagePlugin;
    }


    @Override
    public void loadImage(String url, final long callbackId, String groupId) {
        // With no plugin, the request returns without ever triggering the native callback.
        if (imagePlugin != null) {
            TinyImageLoadParams tinyImageLoadParams = new TinyImageLoadParams();
            tinyImageLoadParams.groupId= groupId;
            tinyImageLoadParams.url= url;
            imagePlugin.loadImage(tinyImageLoadParams, new TinyImagePlugin.ImageLoadCallback() {
                @Override
                public void onLoadComplete(TinyImageLoadResult result) {
                    triggerLoadImageCallback(callbackId, result.success, result.bitmap,"");
                }
            });
        }
    }
}
