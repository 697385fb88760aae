/*
 * Gateway answer of a like, with the reply body as an untyped map from string keys; getData is
 * overridden so callers receive that map directly.
 */
package com.taobao.message.groupchat.interactive.impl.like;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of the like request.
 */
public class MtopTaobaoWirelessAmp2ImMessageLikeResponse extends BaseOutDo {

    private Map<String, Object> data;

    @Override
    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
