/*
 * Marker interface that adds no members to EventChannelSupport.
 */
package com.taobao.message.datasdk.facade.bc;

import com.taobao.message.kit.tools.support.EventChannelSupport;

public interface BcEventService extends EventChannelSupport {
}
