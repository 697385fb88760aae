/*
 * Adapts one INode into a flatMap step of the chain. call takes a FlatMapParam and returns an
 * Observable that, on subscription, runs the node's handle on the content and the shared call
 * context. Each item the node emits is rewrapped in a new FlatMapParam that carries the same
 * context, while completion and errors pass straight through, with timing logged in debug builds.
 */
package com.taobao.message.kit.chain;

import com.taobao.message.kit.chain.core.Observable;
import com.taobao.message.kit.chain.core.OnSubscribe;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.chain.core.functions.Func1;
import com.taobao.message.kit.tools.support.IdentifierSupport;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import java.util.Map;

public class NodeFlatMap<IN_PARAM,OUT_PARAM> implements Func1<NodeFlatMap.FlatMapParam<IN_PARAM>, Observable<NodeFlatMap.FlatMapParam<OUT_PARAM>>> {

    public static final String TAG = "NodeFlatMap";

    public static final String TAG_PERFORMANCE = "NodeFlatMapPerf";

    private INode<IN_PARAM ,OUT_PARAM> nodeHandler;

    private IdentifierSupport identifierSupport;

    private int chainType;

    public NodeFlatMap(INode<IN_PARAM ,OUT_PARAM> nodeHandler, int chainType, IdentifierSupport identifierSupport) {
        this.nodeHandler = nodeHandler;
        this.identifierSupport = identifierSupport;
        this.chainType = chainType;
    }

    @Override
    public Observable<FlatMapParam<OUT_PARAM>> call(final FlatMapParam<IN_PARAM> inParam) {
        return Observable.create(new OnSubscribe<FlatMapParam<OUT_PARAM>>() {
            @Override
            public void call(final Subscriber<? super FlatMapParam<OUT_PARAM>> subscriber) {
                // Timed from subscription rather than from call, so the logged duration covers
                // only this node's handling up to its completion or error.
                final long beginHandleTime = System.currentTimeMillis();
                nodeHandler.handle(inParam.content, inParam.callContext, new Subscriber<OUT_PARAM>() {
                    @Override
                    public void onCompleted() {
                        if (MessageLog.isDebug()){
                            MessageLog.d("Observable" + identifierSupport.getType(), nodeHandler.getClass().getSimpleName() + ".onComplete");
                        }
                        if(Env.isDebug()){
                            MessageLog.e(TAG_PERFORMANCE, nodeHandler.getClass().getSimpleName() + " duration = " + (System.currentTimeMillis() - beginHandleTime));
                        }
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        MessageLog.e("Observable"+identifierSupport.getType(), nodeHandler.getClass().getSimpleName()+".onError(" + e.toString() + ")");
                        if(Env.isDebug()){
                            MessageLog.e(TAG_PERFORMANCE, nodeHandler.getClass().getSimpleName() + " duration = " + (System.currentTimeMillis() - beginHandleTime));
                        }
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(OUT_PARAM data) {
                        FlatMapParam<OUT_PARAM> outParam = new FlatMapParam<OUT_PARAM>();
                        outParam.content = data;
                        // The same map instance is passed on, so entries a node writes into the
                        // context are visible to later nodes and to the executor's error hooks.
                        outParam.callContext = inParam.callContext;
                        subscriber.onNext(outParam);
                    }
                });
            }
        });
    }


    /**
     * Carrier passed between nodes: content changes type at each step, while callContext stays the
     * same map for the whole chain.
     */
    public static class FlatMapParam<T>{
        public Map<String,Object> callContext;
        public T content;
    }
}
