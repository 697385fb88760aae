/*
 * Rx lookup of groups for a list of wrapper SDK targets under a FetchStrategy. It registers
 * GroupService.EventListener callbacks directly rather than through EventChannelSupport, and it
 * carries the kit's account identity.
 */
package com.taobao.message.service.rx.service;

import com.taobao.message.kit.tools.support.IdentifierSupport;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import io.reactivex.Observable;

import java.util.List;

/**
 * 群服务的 Rx 形式
 */
public interface RxGroupService extends IdentifierSupport {

    void addEventListener(GroupService.EventListener eventListener);

    void removeEventListener(GroupService.EventListener eventListener);

    Observable<List<Group>> listGroupWithTargets(List<Target> groupIds, FetchStrategy strategy);
}
