/*
 * Bridges an event channel to an open-API observer. Once subscribed, it receives the channel's
 * events and keeps those whose type equals the old type. It converts their content with an
 * optional function and emits them to the observer relabelled with the new type. Unsubscribing
 * detaches the listener and completes the observer.
 */
package com.taobao.message.message_open_api.core.observer;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.message_open_api.core.IFunction;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;
import com.taobao.message.service.inter.tool.support.EventChannelSupport;

import jsmodel.bean.SubscribeEvent;

public class EventObserver<T,R> implements EventListener{
    private IFunction<T,R> mFunction;
    private IObserver<SubscribeEvent<R>> mObserver;
    /**
     * Stored by subscribe so that unsubscribe removes the listener from the same channel. A second
     * subscribe overwrites it.
     */
    private EventChannelSupport mEventSupport;
    private String  mOldType,mNewType;
    public EventObserver(String oldType,final String newType,IObserver<SubscribeEvent<R>> observer,IFunction<T, R> function) {
        this.mObserver = observer;
        this.mFunction = function;
        this.mOldType = oldType;
        this.mNewType = newType;
    }

    @Override
    public void onEvent(Event<?> event) {
        if (mObserver != null) {
            // Null events and null contents are logged and dropped before the type check, so they
            // never reach the observer.
            if (event == null || event.content == null) {
                MessageLog.e(mNewType + "event or event content is null!!!");
                return;
            }
            if (TextUtils.equals(mOldType,event.type)){
                // Without a function, the content is passed through by an unchecked cast. With
                // one, the content must be a T.
                mObserver.onNext(SubscribeEvent.obtain(mNewType,mFunction == null ?(R) event.content:mFunction.apply((T) event.content)));
            }

        }
    }


    public void subscribe(EventChannelSupport supportSubject){
        mEventSupport = supportSubject;
        if (mEventSupport != null) {
            mEventSupport.addEventListener(this);
        }
    }

    public void unsubscribe(){
        if (mEventSupport != null) {
            mEventSupport.removeEventListener(this);
        }
        // Completion is signalled even if subscribe was never called or was given a null channel.
        if (mObserver != null) {
            mObserver.onComplete();
        }
    }
}
