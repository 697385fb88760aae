/*
 * Extension interface for messages that, beyond its two inherited capabilities, declares a single
 * call, monitorMessageCount, which takes no arguments and returns nothing.
 */
package com.taobao.message.service.inter.message;

import com.taobao.message.service.inter.tool.support.EventChannelSupport;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

/**
 * 消息的扩展操作。
 */
public interface MessageExtService extends IdentifierSupport, EventChannelSupport {

    void monitorMessageCount();
}
