/*
 * Lifts any input value, including null, into a Result by calling Result.obtain with a second
 * argument of 0, then completes. It does no checking or filtering and sends one onNext per call.
 */
package com.taobao.message.datasdk.ripple.datasource.node.convert;

import com.taobao.message.datasdk.kit.chain.INode;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.model.Result;

import java.util.Map;

public class ResultConvertNode<IN_PARAM> implements INode<IN_PARAM, Result<IN_PARAM>> {
    @Override
    public void handle(IN_PARAM input, Map<String, Object> bag, Subscriber<? super Result<IN_PARAM>> subscriber) {
        subscriber.onNext(Result.obtain(input, 0));
        subscriber.onCompleted();
    }
}
