/*
 * Routes a plugin call to one of two activity callbacks, chosen by the "class" entry of the data
 * map. Any other value does nothing, and the plugin callback is never called.
 */
package com.taobao.taopai.container.plugin.imp.editPlugin;

import com.taobao.taopai.container.edit.BaseEditorContainerV2;
import com.taobao.taopai.container.edit.IPlugin;

import java.util.Map;

public class VECallActivityPlugin implements IPlugin {

    private BaseEditorContainerV2.ActivityCallback activityCallback;

    public VECallActivityPlugin(BaseEditorContainerV2.ActivityCallback activityCallback) {
        this.activityCallback = activityCallback;
    }

    @Override
    public void excute(Object data, PluginCallback callback) {
        Map map = (Map) data;
        // data must be a Map with a non-null "class" value, because equals is called on it
        // directly.
        if (map.get("class").equals("activity_mearge")) {
            activityCallback.gotoMergeActivity();
        } else if (map.get("class").equals("activity_selectcover")) {
            activityCallback.openSelectCover();
        }
    }

    @Override
    public String getName() {
        return "plugin_video_callactivity";
    }
}
