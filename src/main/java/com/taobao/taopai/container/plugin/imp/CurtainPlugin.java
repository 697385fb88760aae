/*
 * Keeps the ratio and gravity sent in action-and-data maps for later reads through the getters,
 * and passes the input back to the callback.
 */
package com.taobao.taopai.container.plugin.imp;

import com.taobao.taopai.container.edit.IPlugin;

import java.util.Map;

/**比例遮挡层等需求用这个插件统一管理
 *
 * data:{action:"",data:""}
 */
public class CurtainPlugin implements IPlugin {
    private int[] ratio;
    /**
     * -1 until a bind_gravity action with Integer data arrives.
     */
    private int gravity = -1;

    public int getGravity() {
        return gravity;
    }

    public int[] getRatio() {
        return ratio;
    }

    @Override
    public void excute(Object data, PluginCallback pluginCallback) {
        Map map = (Map) data;
        String action = (String) map.get("action");
        // Matches the action in two steps, first by hash code and then by equals. bind_ratio maps
        // to 0, bind_gravity to 1, bind_backgroundcolor to 2, and anything else, including a hash
        // match with a different string, to -1. The action must not be null.
        int i = action.hashCode();
        switch (i) {
            case -2090815412:
                if (action.equals("bind_gravity")) {
                    i = 1;
                    break;
                }
                i = -1;
                break;
            case 58476275:
                if (action.equals("bind_backgroundcolor")) {
                    i = 2;
                    break;
                }
                i = -1;
                break;
            case 1232074121:
                if (action.equals("bind_ratio")) {
                    i = 0;
                    break;
                }
                i = -1;
                break;
            default:
                i = -1;
                break;
        }
        switch (i) {
            case 0:
                Object object = map.get("data");
                // Data of the wrong type leaves the stored ratio unchanged.
                if (object instanceof int[])
                    ratio = (int[]) object;

                break;
            case 1:
                if (map.get("data") instanceof Integer)
                    gravity = (int) map.get("data");

                break;
            case 2:
                if (map.get("data") instanceof Integer)
                    ((Integer) map.get("data")).intValue();

                break;
        }
        // The callback runs for every action, known or not, with the unmodified input map.
        pluginCallback.callback(data);
    }

    @Override
    public String getName() {
        return "plugin_curatain";
    }
}
