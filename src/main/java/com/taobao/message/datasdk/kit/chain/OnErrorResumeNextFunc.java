/*
 * Turns an IErrorResumeNextNode into an onErrorResumeNext function. On an upstream error it
 * returns an Observable that lets the node handle the throwable and wraps whatever the node emits
 * back into FlatMapParam objects. The call context comes from the FlatMapParam given at build
 * time, because the error carries none. Each event is logged before it is passed on.
 */
package com.taobao.message.datasdk.kit.chain;

import com.taobao.message.kit.chain.core.Observable;
import com.taobao.message.kit.chain.core.OnSubscribe;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.chain.core.functions.Func1;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

public class OnErrorResumeNextFunc<OUT_PARAM> implements Func1<Throwable,Observable<NodeFlatMap.FlatMapParam<OUT_PARAM>>> {

    private IdentifierSupport identifierSupport;
    private IErrorResumeNextNode<OUT_PARAM> errorReturnNode;
    /**
     * The FlatMapParam created in execute; only its callContext is read here, and it is the same
     * map the other nodes receive.
     */
    private NodeFlatMap.FlatMapParam flatMapParam;
    public OnErrorResumeNextFunc(IdentifierSupport identifierSupport, IErrorResumeNextNode<OUT_PARAM> errorReturnNode, NodeFlatMap.FlatMapParam flatMapParam) {
        this.identifierSupport = identifierSupport;
        this.errorReturnNode = errorReturnNode;
        this.flatMapParam = flatMapParam;
    }

    @Override public Observable<NodeFlatMap.FlatMapParam<OUT_PARAM>> call(final Throwable throwable) {
        return Observable.create(new OnSubscribe<NodeFlatMap.FlatMapParam<OUT_PARAM>>() {
            @Override public void call(final Subscriber<? super NodeFlatMap.FlatMapParam<OUT_PARAM>> subscriber) {
                // The node decides the outcome. Emitting values and completing lets the chain go
                // on. Calling onError sends that error on to the later steps and, in the end, to
                // execute's error handling.
                errorReturnNode.handle(throwable, flatMapParam.callContext, new Subscriber<OUT_PARAM>() {
                    @Override
                    public void onCompleted() {
                        MessageLog.i("Observable" + identifierSupport.getType(),errorReturnNode.getClass().getSimpleName() + ".onComplete");

                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        MessageLog.e("Observable" + identifierSupport.getType(),errorReturnNode.getClass().getSimpleName() + ".onError(" + e.toString() + ")");
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(OUT_PARAM outParam) {
                        // outParam is joined into a string, so its toString runs for every resumed
                        // value in every build.
                        MessageLog.i("Observable" + identifierSupport.getType(),errorReturnNode.getClass().getSimpleName() + ".onNext(" + outParam + ")");
                        NodeFlatMap.FlatMapParam<OUT_PARAM> outParamFlatMapParam = new NodeFlatMap.FlatMapParam<OUT_PARAM>();
                        outParamFlatMapParam.content = outParam;
                        outParamFlatMapParam.callContext = flatMapParam.callContext;
                        subscriber.onNext(outParamFlatMapParam);
                    }
                });
            }
        });
    }

}
