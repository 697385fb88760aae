/*
 * Process-wide event bus. post pushes any object into one serialised PublishProcessor, and
 * subscribers narrow it by class through ofType, so an event reaches only current subscribers
 * whose requested type it is an instance of.
 */
package com.taobao.message.container.common.custom.appfrm;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

/**
 * 消息总线
 */
public class RxBus {
    public  static RxBus instance(){
        return SingletonHolder.instance;
    }

    public void post(Object event){
        bus.onNext(event);
    }

    public <T> io.reactivex.disposables.Disposable toDefaultFlowable(Class<T> t, Consumer<T> onNext){
        return bus.ofType(t).subscribe(onNext);
    }

    private final FlowableProcessor<Object> bus;
    private RxBus(){
        // Serialising lets post be called from several threads at once; an event posted while no
        // matching subscriber exists is not delivered to anyone.
        bus = PublishProcessor.create().toSerialized();
    }

    private  static class SingletonHolder{
        private static RxBus instance = new RxBus();
    }

    public <T> Flowable<T> toFlowable(Class<T> t) {
        return bus.ofType(t);
    }
}
