/*
 * The work an Observable runs each time it is subscribed, pushing items and then a terminal signal
 * to the subscriber.
 */
package com.taobao.message.kit.chain.core;

/**
 * 被订阅时执行，把数据交给订阅者。
 */
public interface OnSubscribe<T> {

    void call(Subscriber<? super T> subscriber);
}
