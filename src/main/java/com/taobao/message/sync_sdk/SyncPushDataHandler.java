/*
 * Receives pushed data as a raw string, looked up by data type through SyncHandlerManager.
 */
package com.taobao.message.sync_sdk;

/**
 * 直接推送的数据（syncMsgType 2）按同步数据类型交给的处理者
 */
public interface SyncPushDataHandler {
    void handle(String data);
}
