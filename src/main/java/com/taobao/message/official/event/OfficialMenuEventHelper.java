/*
 * Sends a menu event to the server as a message that carries only the type part.
 */
package com.taobao.message.official.event;

import android.support.annotation.Keep;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.business.mtop.MsgCenterRemoteBusiness;

import io.reactivex.android.schedulers.AndroidSchedulers;

@Keep
public class OfficialMenuEventHelper {

    //1-官方来源新类型协议
    public static final int   TYPE_VERSION_OFFICIAL = 1;

    //消息交互类型：3 事件
    public static final int   TYPE_EVENT            = 3;

    /**
     * Builds a message whose header type is TYPE_EVENT with version TYPE_VERSION_OFFICIAL and
     * whose body type is data, while format and layout stay NONE. Its JSON text goes under
     * messageContent, with isRetry set to false.
     */
    public static void sendOfficialMenuEvent(OfficialMenuEventTypeData data) {
        JSONObject jo = new JSONObject();
        jo.put("messageContent", new OfficialMenuEventBuilder()
                .type(TYPE_EVENT, TYPE_VERSION_OFFICIAL, data)
                .build()
                .toJsonString());
        jo.put("isRetry", false);
        // The success result is ignored. An error is logged on the main thread,
        // not passed back to the caller.
        MsgCenterRemoteBusiness.requestRemote("mtop.wmc.user.receive.message", "1.0", jo.toJSONString())
                .a(AndroidSchedulers.a())
                .a(response -> {

                    } , throwable -> {
                    Log.e("OfficialMenuEventHelper", "OfficialMenuComponent setBottomMenuComponent", throwable);
                });
    }

}
