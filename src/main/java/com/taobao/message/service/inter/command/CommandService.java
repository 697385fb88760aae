package com.taobao.message.service.inter.command;

import com.taobao.message.service.inter.tool.support.EventChannelSupport;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

/**
 * 指令服务：收到的指令经事件通道发出。
 */
public interface CommandService extends IdentifierSupport, EventChannelSupport {
}
