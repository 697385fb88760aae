/*
 * Adapts a callback-based group service into RxJava Observables and passes listener, event and
 * identity calls straight through to it. Each group operation wraps one call to the held service
 * in Observable.create and gives it, as the callback, a DataEmitter built around the subscriber's
 * emitter, so the service's reply drives the stream. The listener, event and identity methods
 * guard against a missing service instead of failing.
 */
package com.taobao.message.service.rx.impl;

import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.GroupExtService;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;
import com.taobao.message.service.rx.DataEmitter;
import com.taobao.message.service.rx.service.RxGroupExtService;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Map;

public class RxGroupExtServiceImpl implements RxGroupExtService {
    /**
     * Set once in the constructor and never reassigned here. It may be null, which the forwarding
     * methods below tolerate.
     */
    private GroupExtService mService;
    public RxGroupExtServiceImpl(GroupExtService service){
        this.mService = service;

    }
    @Override
    public Observable<Boolean> modifyGroupMemberNickName(final Target target, final String nickName) {
        // Observable.create is lazy: nothing reaches the service until someone subscribes. Each
        // new subscriber triggers a separate call with the same target and nick name.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // The DataEmitter wrapping this emitter is the only route from the service's
                // result to the subscriber. If mService is null, Observable.create catches the
                // NullPointerException thrown here and delivers it as onError.
                mService.modifyGroupMemberNickName(target, nickName,new DataEmitter<Boolean>(emitter));
            }
        });
    }

    @Override
    public Observable<Boolean> modifyGroupMemberRole(final Target target, final int role) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // The role value is passed through unchanged, with no range check at this layer.
                mService.modifyGroupMemberRole(target, role, new DataEmitter<Boolean>(emitter));
            }
        });
    }

    @Override
    public Observable<Boolean> acceptInvite(final Target conversationId, final Target groupId, final Map<String, String> extMap) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // The captured extMap is the caller's own map, so any edits made after this method
                // returns but before subscription are what the service receives.
                mService.acceptInvite(conversationId, groupId, extMap, new DataEmitter<Boolean>(emitter));
            }
        });
    }

    @Override
    public Observable<Boolean> rejectInvite(final Target conversationId, final Target groupId, final Map<String, String> extMap) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                mService.rejectInvite(conversationId, groupId, extMap, new DataEmitter<Boolean>(emitter));
            }
        });
    }

    @Override
    public Observable<Boolean> acceptJoin(final Target conversationId, final Target groupId, final Map<String, String> extMap) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                mService.acceptJoin(conversationId, groupId, extMap, new DataEmitter<Boolean>(emitter));
            }
        });
    }

    @Override
    public Observable<Boolean> rejectJoin(final Target conversationId, final Target groupId, final Map<String, String> extMap) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                mService.rejectJoin(conversationId, groupId, extMap,new DataEmitter<Boolean>(emitter));
            }
        });
    }

    @Override
    public void addEventListener(EventListener listener) {
        // Without a service the listener is silently dropped and no error is raised.
        if(mService != null){
            mService.addEventListener(listener);
        }
    }

    @Override
    public void removeEventListener(EventListener listener) {
        if(mService != null){
            mService.removeEventListener(listener);
        }
    }

    @Override
    public void postEvent(Event event) {
        if(mService != null){
            mService.postEvent(event);
        }
    }

    @Override
    public String getIdentifier() {
        if(mService != null){
            return mService.getIdentifier();
        }
        // Null means no service was supplied, and callers cannot tell that apart from a service
        // that itself returns null.
        return null;
    }

    @Override
    public String getType() {
        if(mService != null){
            return mService.getType();
        }
        return null;
    }
}
