package com.taobao.message.search.engine.module;

/**
 * 命中的一条宝贝消息
 */
public class GoodsSearchModelWap {

    private MessageFts messageFts;

    public MessageFts getMessageFts() {
        return messageFts;
    }

    public void setMessageFts(MessageFts messageFts) {
        this.messageFts = messageFts;
    }

}
