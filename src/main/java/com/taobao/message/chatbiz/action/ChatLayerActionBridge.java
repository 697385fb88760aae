/*
 * Handles actions sent to a ChatLayer on the main thread. nav turns the action data into a
 * navigation URL. It adds a "goalTargetBizType" looked up by "goalTargetId", takes out "url",
 * appends every other entry as a query parameter, and opens the result. utExpose and utClick
 * accept their actions and do nothing.
 */
package com.taobao.message.chatbiz.action;

import android.content.Context;
import android.net.Uri;

import com.taobao.android.nav.Nav;
import com.taobao.message.container.annotation.annotaion.ActionMethod;
import com.taobao.message.container.common.action.ActionBridge4Component;
import com.taobao.message.container.common.action.ActionParam;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.ui.layer.ChatLayer;
import com.taobao.preload.cache.MessageSenderRelationBizTypeCache;

import java.util.Map;

public class ChatLayerActionBridge extends ActionBridge4Component<ChatLayer> {

    @ActionMethod(threadMode = "main")
    public void nav(final ActionParam actionParam) {
        Map<String, Object> data = actionParam.getData();
        // The biz type goes into the map before the query is built, so it is appended too; if the
        // cache returns null, the entry is skipped below.
        if(data != null && data.containsKey("goalTargetId")){
            data.put("goalTargetBizType", MessageSenderRelationBizTypeCache.getInstance().get(String.valueOf(data.get("goalTargetId"))));
        }
        if(data!= null){
            String url = ValueUtil.getString(data, "url");
            // Removing "url" keeps the target from being appended as its own parameter; it also
            // changes the caller's map.
            data.remove("url");
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                Uri.Builder builder = uri.buildUpon();
                if (builder != null) {
                    for (Map.Entry<String, Object> entry : data.entrySet()) {
                        if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                            builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                        }
                    }
                }
                // If the action carries no context, the layer's open context is used.
                Context context = actionParam.getContext() == null ? ((ChatLayer)mComponent).getProps().getOpenContext().getContext() : actionParam.getContext();
                Nav.from(context).toUri(builder != null ? builder.build().toString() : url);
            }
        }
    }

    @ActionMethod(threadMode = "main")
    public void utExpose(final ActionParam actionParam) {
    }

    @ActionMethod(threadMode = "main")
    public void utClick(final ActionParam actionParam) {
    }

}
