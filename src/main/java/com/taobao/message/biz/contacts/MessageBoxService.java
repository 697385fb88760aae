package com.taobao.message.biz.contacts;

import android.support.annotation.Keep;

/**
 * 消息盒子模块
 */
@Keep
public interface MessageBoxService {
    /**
     * 获取未读信息
     */
    UnreadInfo getUnreadInfo();
}
