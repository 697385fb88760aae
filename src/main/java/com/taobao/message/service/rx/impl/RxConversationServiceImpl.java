/*
 * Exposes the conversation facade's callback-based list queries as RxJava Observables. Each list
 * method builds an Observable whose subscribe body calls the facade with a new DataEmitterV2
 * around that subscription's emitter, so the facade's onData, onComplete and onError reach the
 * subscriber. Nothing is fetched when a list method returns; the facade is called only when the
 * subscribe body runs. Identifier and type are read straight from the facade.
 */
package com.taobao.message.service.rx.impl;

import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.service.rx.DataEmitterV2;
import com.taobao.message.service.rx.rx.PureObservable;
import com.taobao.message.service.rx.service.RxConversationService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;
import java.util.Map;

public class RxConversationServiceImpl implements RxConversationService {

    /**
     * Set once by RxService from the facade registered for the requested target.
     */
    private IConversationServiceFacade mService;

    public RxConversationServiceImpl(IConversationServiceFacade service) {
        mService = service;
    }


    @Override
    public String getIdentifier() {
        // Null when the wrapper was built without a facade; getType behaves the same way.
        return mService != null ? mService.getIdentifier() : null;
    }

    @Override
    public String getType() {
        return mService != null ? mService.getType() : null;
    }


    @Override
    public Observable<List<Conversation>> listAllConversation(final Map<String, Object> params) {
        // params is captured by the anonymous subscriber. Because the same map reference is passed
        // on, any changes the caller makes to its contents before subscription are seen by the
        // facade call.
        return PureObservable.create(new ObservableOnSubscribe<List<Conversation>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Conversation>> e) throws Exception {
                mService.listAllConversation(params, new DataEmitterV2<List<Conversation>>(e));
            }
        });
    }

    @Override
    public Observable<List<Conversation>> listConversationByCCodes(final List<String> ccodes, final Map<String, Object> params) {
        return PureObservable.create(new ObservableOnSubscribe<List<Conversation>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Conversation>> e) throws Exception {
                // ccodes and params are forwarded unchanged; selecting conversations by ccode
                // happens in the facade.
                mService.listConversationByCCodes(ccodes, params, new DataEmitterV2<List<Conversation>>(e));
            }
        });
    }

    @Override
    public Observable<List<Conversation>> listConversationByIdentifiers(final List<ConversationIdentifier> identifiers, final Map<String, Object> params) {
        return PureObservable.create(new ObservableOnSubscribe<List<Conversation>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Conversation>> e) throws Exception {
                // Identifiers and params go to the facade as given, and the emitted list is
                // whatever it delivers through onData.
                mService.listConversationByIdentifiers(identifiers, params, new DataEmitterV2<List<Conversation>>(e));
            }
        });
    }
}
