/*
 * Adapts one INode into a flatMap function. For each incoming FlatMapParam it returns an
 * Observable that, once subscribed, calls the node's handle with the content and the call context
 * and relays the node's events downstream. Each emitted value is wrapped in a new FlatMapParam
 * that carries the same callContext map, so the context set up in execute travels through every
 * node. Downstream events go through a subscriber wrapped by NodeHooker.
 */
package com.taobao.message.datasdk.kit.chain;

import com.taobao.message.kit.chain.core.Observable;
import com.taobao.message.kit.chain.core.OnSubscribe;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.chain.core.functions.Func1;
import com.taobao.message.datasdk.kit.util.NodeHooker;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.Map;

public class NodeFlatMap<IN_PARAM,OUT_PARAM> implements Func1<NodeFlatMap.FlatMapParam<IN_PARAM>,Observable<NodeFlatMap.FlatMapParam<OUT_PARAM>>> {

    public final static String TAG = "NodeFlatMap";
    public final static String TAG_PERFORMANCE = "NodeFlatMapPerf";

    private INode<IN_PARAM,OUT_PARAM> nodeHandler;
    private IdentifierSupport identifierSupport;
    private int chainType;

    public NodeFlatMap(INode<IN_PARAM, OUT_PARAM> nodeHandler, int chainType, IdentifierSupport identifierSupport) {
        this.nodeHandler = nodeHandler;
        this.identifierSupport = identifierSupport;
        this.chainType = chainType;
    }

    @Override public Observable<FlatMapParam<OUT_PARAM>> call(final FlatMapParam<IN_PARAM> inParam) {
        Observable<FlatMapParam<OUT_PARAM>> observable = Observable.create(new OnSubscribe<FlatMapParam<OUT_PARAM>>() {
            @Override public void call(final Subscriber<? super FlatMapParam<OUT_PARAM>> outerSubscriber) {
                // Node events go to this wrapper and never directly to outerSubscriber.
                final Subscriber<? super FlatMapParam<OUT_PARAM>> subscriber = NodeHooker.wrapSubscriber(outerSubscriber,inParam,identifierSupport,chainType,nodeHandler);
                // Start time for the duration logged in debug builds on completion or error; it is
                // taken at subscription, not when call runs.
                final long beginHandleTime = System.currentTimeMillis();
                // The node runs only when this Observable is subscribed, and it may emit any
                // number of values before it ends.
                nodeHandler.handle(inParam.content, inParam.callContext, new Subscriber<OUT_PARAM>() {
                    @Override
                    public void onCompleted() {
                        if (MessageLog.isDebug()){
                            MessageLog.d("Observable" + identifierSupport.getType(), nodeHandler.getClass().getSimpleName() + ".onComplete");
                        }
                        if (Env.isDebug()){
                            MessageLog.e(TAG_PERFORMANCE,nodeHandler.getClass().getSimpleName() + " duration = " + (System.currentTimeMillis() - beginHandleTime));
                        }
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Logged in every build, whereas the completion log needs debug logging.
                        MessageLog.e("Observable" + identifierSupport.getType(), nodeHandler.getClass().getSimpleName() + ".onError(" + e.toString() + ")");
                        if (Env.isDebug()){
                            MessageLog.e(TAG_PERFORMANCE,nodeHandler.getClass().getSimpleName() + " duration = " + (System.currentTimeMillis() - beginHandleTime));
                        }
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(OUT_PARAM outParam) {
                        // A new wrapper for each value leaves inParam untouched, while sharing the
                        // callContext reference so writes by one node are seen by later ones.
                        FlatMapParam<OUT_PARAM> outParamFlatMapParam = new FlatMapParam<OUT_PARAM>();
                        outParamFlatMapParam.content = outParam;
                        outParamFlatMapParam.callContext = inParam.callContext;
                        subscriber.onNext(outParamFlatMapParam);
                    }
                });
            }
        });
        return observable;
    }

    public static class FlatMapParam<T>{
        /**
         * The current payload; its type changes from node to node.
         */
        public T content;
        /**
         * The map passed into execute, shared by reference through the chain.
         */
        public Map<String,Object> callContext;
    }
}
