/*
 * A single step of a chain, generic in its input and output types, that reports to a Subscriber
 * rather than returning.
 */
package com.taobao.message.datasdk.kit.chain;

import com.taobao.message.kit.chain.core.Subscriber;

import java.util.Map;

/**
 * 链上的一个节点：处理输入，把结果交给 subscriber（可多次 onNext，最后 onCompleted 或 onError）。
 */
public interface INode<IN_PARAM, OUT_PARAM> {

    void handle(IN_PARAM input, Map<String, Object> callContext, Subscriber<? super OUT_PARAM> subscriber);
}
