package com.taobao.message.service.inter.relation;

import com.taobao.message.service.inter.tool.support.EventChannelSupport;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

/**
 * 好友关系的扩展服务，只有事件通道。
 */
public interface RelationExtService extends IdentifierSupport, EventChannelSupport {
}
