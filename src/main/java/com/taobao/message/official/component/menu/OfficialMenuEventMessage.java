/*
 * Pairs a header with a generic body as one serializable event message; toJsonString turns the
 * whole object, header and body, into JSON with fastjson, while toString gives a readable dump.
 */
package com.taobao.message.official.component.menu;

import android.support.annotation.Keep;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

@Keep
public class OfficialMenuEventMessage<TYPE, FORMAT, LAYOUT> implements Serializable {
    private static final long serialVersionUID = 1L;

    public OfficialMenuEventHeader header;
    public OfficialMenuEventBody<TYPE, FORMAT, LAYOUT> body;

    public String toJsonString() { return JSON.toJSONString(this); }

    @Override
    public String toString() {
        return "Message{" +
                "header=" + header +
                ", body=" + body +
                '}';
    }
}
