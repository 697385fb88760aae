package com.taobao.message.service.rx.service;

import com.taobao.message.service.inter.tool.support.EventChannelSupport;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

/**
 * 数据 SDK 的 MessageExtService 的 Rx 形式
 */
public interface RxMessageExtService extends IdentifierSupport, EventChannelSupport {
}
