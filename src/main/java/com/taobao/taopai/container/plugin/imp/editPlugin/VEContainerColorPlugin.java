/*
 * Sets the background of the given FrameLayout from a color resource id found under
 * "container_color" in the data map, resolved with the view's own context.
 */
package com.taobao.taopai.container.plugin.imp.editPlugin;

import android.support.v4.content.ContextCompat;
import android.widget.FrameLayout;

import com.taobao.taopai.container.edit.IPlugin;

import java.util.Map;

public class VEContainerColorPlugin implements IPlugin {

    private FrameLayout containerView;

    public VEContainerColorPlugin(FrameLayout containerView) {
        this.containerView = containerView;
    }

    @Override
    public void excute(Object data, PluginCallback callback) {
        Map map = (Map) data;
        // The value is unboxed to int, so it must be a non-null Integer holding a color resource
        // id, not a raw color value.
        int colorId = (int) map.get("container_color");
        containerView.setBackgroundColor(ContextCompat.getColor(containerView.getContext(), colorId));
    }

    @Override
    public String getName() {
        return "plugin_container_color";
    }
}
