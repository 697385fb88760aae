package com.taobao.tao.flexbox.layoutmanager.module;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.TNodeActionService;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterFactory;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ITracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Commits a tracking event of the engine: args {"pageName", "eventID", "arg1", "arg2", "arg3",
 * "args": {...}} go to the tracker adapter as "key=value" args.
 */
public class TrackerModule implements TNodeActionService.IActionServiceNativeModule {

    /**
     * @param reply whether the action's callback hears that it was committed
     */
    public static void commit(TNodeActionService.TNodeModuleActionContext context, boolean reply) {
        ITracker tracker = AdapterFactory.getInstance().getTracker();
        if (tracker == null || !(context.args instanceof JSONObject)) {
            return;
        }
        JSONObject event = (JSONObject) context.args;
        List<String> args = new ArrayList<>();
        JSONObject eventArgs = event.getJSONObject("args");
        if (eventArgs != null) {
            for (Map.Entry<String, Object> entry : eventArgs.entrySet()) {
                args.add(entry.getKey() + "=" + entry.getValue());
            }
        }
        tracker.commitEvent(event.getString("pageName"), event.getIntValue("eventID"), event.get("arg1"),
                event.get("arg2"), event.get("arg3"), args.toArray(new String[0]));
        if (reply && context.callback != null) {
            context.callback.onSuccess(context, null);
        }
    }
}
