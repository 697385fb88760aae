/*
 * Gateway answer of a comment publish, as an untyped map from string keys; getData is overridden
 * so callers receive that map directly.
 */
package com.taobao.message.groupchat.interactive.impl.sendcomment;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of the comment publish request.
 */
public class MtopTaobaoWirelessAmp2ImCommentPublishResponse extends BaseOutDo {

    private Map<String, Object> data;

    @Override
    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
