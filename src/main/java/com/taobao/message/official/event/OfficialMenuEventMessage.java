/*
 * Pairs a header with a generic body as one menu event message; toJsonString turns the whole
 * object into the JSON text that OfficialMenuEventHelper sends as messageContent.
 */
package com.taobao.message.official.event;

import android.support.annotation.Keep;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

@Keep
public class OfficialMenuEventMessage<TYPE, FORMAT, LAYOUT> implements Serializable {
    private static final long serialVersionUID = 1L;

    public OfficialMenuEventHeader                           header;
    public OfficialMenuEventBody<TYPE, FORMAT, LAYOUT> body;

    @Override
    public String toString() {
        return "Message{" +
                "header=" + header +
                ", body=" + body +
                '}';
    }

    public String toJsonString() {
        return JSON.toJSONString(this);
    }
}
