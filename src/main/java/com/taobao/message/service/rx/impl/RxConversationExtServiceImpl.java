/*
 * Adapts a callback-based conversation extension service to RxJava. Each data method returns an
 * Observable whose create block calls the wrapped service with a DataEmitter built on that
 * subscription's emitter, so results reach subscribers through the callback. Nothing runs until
 * subscription, and each subscription issues its own service call. The listener, event and
 * identity methods forward directly to the wrapped service, and do nothing or return null when it
 * is null.
 */
package com.taobao.message.service.rx.impl;

import com.taobao.message.service.inter.conversation.ConversationExtService;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;
import com.taobao.message.service.rx.DataEmitter;
import com.taobao.message.service.rx.service.RxConversationExtService;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RxConversationExtServiceImpl implements RxConversationExtService {
    /**
     * Set once in the constructor; the Observable methods read it when a subscriber arrives, not
     * when the Observable is built.
     */
    private ConversationExtService mService;

    public RxConversationExtServiceImpl(ConversationExtService service) {
        this.mService = service;
    }

    @Override
    public Observable<Boolean> modifyConversationRemindSwt(final ConversationIdentifier identifier, final int remindSwt) {
        // Observable.create defers the call, so resubscribing sends the remind switch change to
        // the service again.
        return Observable.create(
                e -> RxConversationExtServiceImpl.this.mService.modifyConversationRemindSwt(identifier, remindSwt, new DataEmitter(e))
        );
    }

    @Override
    public Observable<Boolean> saveConversationDraft(final ConversationIdentifier identifier, final String draft) {
        return Observable.create(
                e -> RxConversationExtServiceImpl.this.mService.saveConversationDraft(identifier, draft, null, new DataEmitter(e))
        );
    }

    @Override
    public Observable<Boolean> modifyConversationPosition(final ConversationIdentifier identifier, final int topTimeStamp) {
        return Observable.create(
                e -> RxConversationExtServiceImpl.this.mService.modifyConversationPosition(identifier, topTimeStamp, new DataEmitter(e))
        );
    }

    @Override
    public Observable<Conversation> clearConversationAtMessage(final ConversationIdentifier identifier) {
        // Built once per returned Observable and passed empty to the service, so every
        // subscription to that Observable shares this same map.
        final Map<String,Object> param = new HashMap<>();
        return Observable.create(
                e -> RxConversationExtServiceImpl.this.mService.clearConversationAtMessage(identifier, param, new DataEmitter(e))
        );
    }

    @Override
    public Observable<List<Conversation>> listConversationByConversationCode(final List<ConversationCode> codes) {
        // The service gets the codes list by reference, so changes made to it before subscription
        // are seen by the call.
        return Observable.create(
                e -> {
                    RxConversationExtServiceImpl.this.mService.listConversationByConversationCode(codes, new DataEmitter(e));
                }
        );
    }

    @Override
    public void addEventListener(EventListener listener) {
        if (mService != null) {
            mService.addEventListener(listener);
        }
    }

    @Override
    public void removeEventListener(EventListener listener) {
        if (mService != null) {
            mService.removeEventListener(listener);
        }
    }

    @Override
    public void postEvent(Event event) {
        if (mService != null) {
            mService.postEvent(event);
        }
    }

    @Override
    public String getIdentifier() {
        if (mService != null) {
            return mService.getIdentifier();
        }
        // Null signals that no wrapped service is present.
        return null;
    }

    @Override
    public String getType() {
        if (mService != null) {
            return mService.getType();
        }
        return null;
    }
}
