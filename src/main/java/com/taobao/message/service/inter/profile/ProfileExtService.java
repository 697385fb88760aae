package com.taobao.message.service.inter.profile;

import com.taobao.message.service.inter.tool.support.EventChannelSupport;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

/**
 * 账号资料的扩展服务，只有事件通道。
 */
public interface ProfileExtService extends IdentifierSupport, EventChannelSupport {
}
