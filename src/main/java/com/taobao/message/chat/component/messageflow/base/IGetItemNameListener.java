/*
 * Single-method callback that returns a text name for one MessageVO.
 */
package com.taobao.message.chat.component.messageflow.base;

import com.taobao.message.chat.component.messageflow.data.MessageVO;

/**
 * 获取消息摘要监听器
 */
public interface IGetItemNameListener {
    String getItemName(MessageVO viewObject);
}
