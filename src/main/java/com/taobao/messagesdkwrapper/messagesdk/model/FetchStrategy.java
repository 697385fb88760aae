package com.taobao.messagesdkwrapper.messagesdk.model;

import android.support.annotation.Keep;

/**
 * 取数策略；value 是 native 层的编号，与数据 SDK 的 FetchStrategy 顺序一致
 */
@Keep
public enum FetchStrategy {
    /** 只取本地 */
    FORCE_LOCAL(0),
    /** 只取远端 */
    FORCE_REMOTE(1),
    /** 本地失效的再取远端 */
    REMOTE_WHILE_INVALID_LOCAL(3);

    private int value;

    private FetchStrategy(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
