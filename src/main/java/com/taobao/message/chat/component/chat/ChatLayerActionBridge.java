/*
 * Handles actions sent to the chat layer's component, and only nav has a body. nav appends the
 * action data, minus its url entry, to that url as query parameters and hands the result on with a
 * context. All three action methods are marked to run on the main thread.
 */
package com.taobao.message.chat.component.chat;

import android.net.Uri;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.component.messageflow.preload.cache.MessageSenderRelationBizTypeCache;
import com.taobao.message.container.annotation.annotaion.ActionMethod;
import com.taobao.message.container.common.action.ActionBridge4Component;
import com.taobao.message.container.common.action.ActionParam;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ChatLayerActionBridge extends ActionBridge4Component<ChatLayer> {



    @ActionMethod(threadMode = "main")
    public void nav(ActionParam actionParam) {
        // The data map is changed in place: goalTargetBizType may be added and url is removed, so
        // the caller sees both changes.
        Map data = actionParam.getData();
        if(data != null && data.containsKey("goalTargetId")){
            // The business type comes from the sender relation cache, looked up by the string form
            // of goalTargetId; a null result is later skipped as a query value.
            data.put("goalTargetBizType", MessageSenderRelationBizTypeCache.getInstance().get(String.valueOf(data.get("goalTargetId"))));
        }
        if(data != null){
            String url = ValueUtil.getString(data, "url");
            data.remove("url");
            if(!TextUtils.isEmpty(url)){
                Uri.Builder builder = Uri.parse(url).buildUpon();
                if(builder != null){
                    Set<Map.Entry<String,Object>> set = data.entrySet();
                    for(Iterator<Map.Entry<String,Object>> it = set.iterator(); it.hasNext(); ) {
                        Map.Entry<String, Object> entry = it.next();
                        if(!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                            builder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                        }
                    }
                }
                // The action's own context is used first, with the component's runtime context as
                // the fallback. Without a builder, the raw url is passed instead.
                Nav.a(actionParam.getContext() == null ? mComponent.getRuntimeContext().getContext() : actionParam.getContext()).b(builder != null ? builder.build().toString() : url);
            }
        }
    }

    @ActionMethod(threadMode = "main")
    public void utExpose(ActionParam actionParam) {


    }


    @ActionMethod(threadMode = "main")
    public void utClick(ActionParam actionParam) {


    }



}
