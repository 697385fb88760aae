package com.taobao.message.biz.share;

/**
 * The return value reports whether the share message was sent.
 */
public interface ShareMessageService{
    /**
     * 发送某一类型的分享消息
     *
     * @param params 分享消息的参数
     */
    boolean sendShareMessage(ShareType type,ShareParams params);
}
