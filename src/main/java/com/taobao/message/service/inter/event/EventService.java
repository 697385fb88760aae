/*
 * Interface that reports one business event described by an EventParam, with the Boolean outcome
 * given to the callback rather than returned.
 */
package com.taobao.message.service.inter.event;

import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

/**
 * 上报业务事件。
 */
public interface EventService extends IdentifierSupport {

    void sendEvent(EventParam eventParam, DataCallback<Boolean> callback);
}
