/*
 * Mutable last-message time and id pair, cached per conversation code to detect changed view maps.
 */
package com.taobao.message.service.base.conversationviewmap;

public class ConversationViewMapVersion {
    public long lastMsgTime;
    public String lastMsgId;

    public ConversationViewMapVersion(long lastMsgTime, String lastMsgId) {
        this.lastMsgTime = lastMsgTime;
        this.lastMsgId = lastMsgId;
    }
}
