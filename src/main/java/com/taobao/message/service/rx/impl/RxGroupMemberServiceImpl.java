/*
 * Wraps the group member facade's listGroupMemberWithGroupRole in an RxJava Observable. The facade
 * is called only when the Observable's subscribe body runs. It receives a new DataEmitterV2 around
 * that subscription's emitter, so the member list and any completion or error reach the subscriber
 * through it.
 */
package com.taobao.message.service.rx.impl;

import com.taobao.message.datasdk.facade.inter.IGroupMemberServiceFacade;
import com.taobao.message.service.rx.DataEmitterV2;
import com.taobao.message.service.rx.rx.PureObservable;
import com.taobao.message.service.rx.service.RxGroupMemberService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class RxGroupMemberServiceImpl implements RxGroupMemberService {
    private IGroupMemberServiceFacade mService;

    public RxGroupMemberServiceImpl(IGroupMemberServiceFacade service) {
        mService = service;
    }


    @Override
    public Observable<List<GroupMember>> listGroupMemberWithGroupRole(final Target target, final String groupRole) {
        return PureObservable.create(new ObservableOnSubscribe<List<GroupMember>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GroupMember>> e) throws Exception {
                // target and groupRole pass through unchanged; which members match the role is
                // decided by the facade.
                mService.listGroupMemberWithGroupRole(target, groupRole, new DataEmitterV2<List<GroupMember>>(e));
            }
        });
    }
}
