/*
 * Turns the message facade's callback queries and updates into RxJava Observables. Each Observable
 * method defers the facade call into the subscribe body and passes a new DataEmitterV2 wrapping
 * that subscription's emitter. Results therefore arrive as onNext, and failures arrive either as
 * passed-through Throwables or as errors built by RxService.buildThrowable. getIdentifier and
 * getType forward to the facade and return null without one.
 */
package com.taobao.message.service.rx.impl;

import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.service.rx.DataEmitterV2;
import com.taobao.message.service.rx.rx.PureObservable;
import com.taobao.message.service.rx.service.RxMessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageFilter;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;
import java.util.Map;

public class RxMessageServiceImpl implements RxMessageService {

    private IMessageServiceFacade mService;

    public RxMessageServiceImpl(IMessageServiceFacade service) {
        mService = service;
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
    public Observable<MessageResult> listMessageByFilter(final String cursor, final MessageFilter messageFilter, final Message message, final int num, final FetchType fetchType, final Map<String, Object> map) {
        // All six arguments reach the facade unchanged, so paging by cursor and num and the effect
        // of fetchType are decided there.
        return PureObservable.create(new ObservableOnSubscribe<MessageResult>() {
            @Override
            public void subscribe(ObservableEmitter<MessageResult> e) throws Exception {
                mService.listMessageByFilter(cursor, messageFilter, message, num, fetchType, map, new DataEmitterV2<MessageResult>(e));
            }
        });
    }

    @Override
    public Observable<List<Message>> listMessageByMessageCode(final List<MsgLocate> locateList, final Map<String, Object> map) {
        // locateList and map are forwarded as given; the emitted list is whatever the facade
        // delivers through onData.
        return PureObservable.create(new ObservableOnSubscribe<List<Message>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Message>> e) throws Exception {
                mService.listMessageByMessageCode(locateList, map, new DataEmitterV2<List<Message>>(e));
            }
        });
    }

    @Override
    public Observable<List<MessageUpdateData>> updateMessage(final List<MessageUpdateData> updatedDataList, final Map<String, Object> map) {
        // The update is deferred too: the facade is not asked to change anything until the
        // Observable's subscribe body runs. The emitted list comes from the facade's callback, not
        // from updatedDataList itself.
        return PureObservable.create(new ObservableOnSubscribe<List<MessageUpdateData>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MessageUpdateData>> e) throws Exception {
                mService.updateMessage(updatedDataList, map, new DataEmitterV2<List<MessageUpdateData>>(e));
            }
        });
    }
}
