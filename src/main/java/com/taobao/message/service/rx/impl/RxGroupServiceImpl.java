/*
 * Adapts the group facade to RxGroupService. Group lookup becomes an RxJava Observable driven by a
 * DataEmitterV2. Listener registration, identifier and type forward directly to the facade. Every
 * forwarding method except the lookup checks for a null facade first, doing nothing or returning
 * null in that case.
 */
package com.taobao.message.service.rx.impl;

import com.taobao.message.datasdk.facade.inter.IGroupServiceFacade;
import com.taobao.message.service.rx.DataEmitterV2;
import com.taobao.message.service.rx.rx.PureObservable;
import com.taobao.message.service.rx.service.RxGroupService;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class RxGroupServiceImpl implements RxGroupService {

    private IGroupServiceFacade mService;

    public RxGroupServiceImpl(IGroupServiceFacade service) {
        mService = service;
    }

    @Override
    public void addEventListener(GroupService.EventListener eventListener) {
        // Without a facade the listener is dropped silently, so no group events will reach it.
        if (mService != null) {

            mService.addEventListener(eventListener);
        }
    }

    @Override
    public String getIdentifier() {
        return mService != null ? mService.getIdentifier() : null;
    }

    @Override
    public String getType() {
        return mService != null ? mService.getType() : null;
    }

    @Override
    public Observable<List<Group>> listGroupWithTargets(final List<Target> groupIds, final FetchStrategy strategy) {
        // The facade is contacted only once the subscribe body runs, not when this method returns.
        return PureObservable.create(new ObservableOnSubscribe<List<Group>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Group>> e) throws Exception {
                // Forwards to the facade's listGroupWithGroupIds, passing the Target list and
                // FetchStrategy unchanged together with an emitter-backed callback.
                mService.listGroupWithGroupIds(groupIds, strategy, new DataEmitterV2<List<Group>>(e));
            }
        });
    }

    @Override
    public void removeEventListener(GroupService.EventListener eventListener) {
        // Mirrors addEventListener, so a listener dropped there has nothing to remove here.
        if (mService != null) {
            mService.removeEventListener(eventListener);
        }
    }
}
