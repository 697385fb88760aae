/*
 * A handle to one subscription that can be cancelled and asked whether it was.
 */
package com.taobao.message.kit.chain.core;

/**
 * 一次订阅，可取消。
 */
public interface Subscription {

    void unsubscribe();

    boolean isUnsubscribed();
}
