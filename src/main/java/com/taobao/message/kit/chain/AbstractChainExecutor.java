/*
 * Runs a chain of nodes for a registered chain type on a scheduler and reports the results through
 * a DataCallback. execute wraps the input and a shared call context in a FlatMapParam. It builds
 * the observable chain with the NodeBuilder that the subclass returns, then subscribes a
 * subscriber that forwards data, completion and errors to the callback. addOpenNode and
 * replaceNode store node lists keyed by "type_point", and subclasses can splice these into a
 * builder through injectOpenNode and injectReplaceNode. Hooks added with addOnErrorHook can take
 * over error delivery, which delays the callback until the hook calls its OnErrorHookCallback.
 */
package com.taobao.message.kit.chain;

import com.taobao.message.kit.chain.core.Observable;
import com.taobao.message.kit.chain.core.OnSubscribe;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.SaturativeExecutor;
import com.taobao.message.kit.tools.support.IdentifierSupport;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class AbstractChainExecutor implements ChainExecutor {

    public static final String TAG = "ChainExecutor";

    protected IdentifierSupport identifierSupport;

    /**
     * Node lists are keyed by type and point joined with an underscore, so type 3 and point 1 give
     * "3_1". A second addOpenNode for the same key replaces the earlier list rather than appending
     * to it.
     */
    protected Map<String ,List<INode>> addOpenNodeMap = new HashMap<>(100);

    /**
     * Keyed the same way as addOpenNodeMap, and a later replaceNode call for a key overwrites the
     * earlier list.
     */
    protected Map<String ,List<INode>> replaceNodeMap = new HashMap<>();

    protected List<OnErrorHook> onErrorHookList = new ArrayList<>();

    public interface OnErrorHookCallback{
        void callback();
    }

    public interface OnErrorHook{
        /**
         * Returns true when the hook takes over error delivery; the hook must then call
         * callback.callback() itself, or the DataCallback never hears of the error.
         */
        boolean hook(Map<String , Object> initData, OnErrorHookCallback callback);
    }

    protected AbstractChainExecutor(IdentifierSupport identifierSupport){
        this.identifierSupport = identifierSupport;
    }

    public void addOnErrorHook(OnErrorHook hook){
        onErrorHookList.add(hook);
    }

    @Override
    public void addOpenNode(int type, int point, List<INode> nodeList) {
        String key = type + "_" + point;
        addOpenNodeMap.put(key,nodeList);
    }

    /**
     * Appends each open node registered for this type and point to the builder, in list order;
     * nothing is appended when none are registered.
     */
    protected void injectOpenNode(NodeBuilder builder,int type,int point){
        String key = type + "_" + point;
        List<INode> nodeList = addOpenNodeMap.get(key);
        if(nodeList == null || nodeList.isEmpty()){
            return;
        }
        for(INode node : nodeList){
            builder.nextNode(node);
        }
    }

    /**
     * A non-empty replacement list registered for the key is used instead of originList. An empty
     * or absent one falls back to originList, and nothing is appended if that is also null or
     * empty.
     */
    protected void injectReplaceNode(NodeBuilder builder,List<INode> originList,int type,int point){
        String key = type + "_" + point;
        List<INode> nodeList = replaceNodeMap.get(key);
        if(nodeList == null || nodeList.isEmpty()){
            nodeList = originList;
        }

        if(nodeList == null || nodeList.isEmpty()){
            return;
        }
        for(INode node : nodeList){
            builder.nextNode(node);
        }
    }

    @Override
    public void replaceNode(int type, int point, List<INode> nodeList) {
        String key = type + "_" + point;
        replaceNodeMap.put(key,nodeList);
    }

    protected abstract NodeBuilder getNodeBuilder(int type);

    public static class ChainScheduler implements Scheduler{

        /**
         * The pool is static, so every ChainScheduler shares it, and the new ChainScheduler made
         * for each default execute call adds no threads. Core thread timeout lets idle core
         * threads exit.
         */
        private static volatile ExecutorService chainPool = new SaturativeExecutor(4 , 8 , "dataSDk");

        static {
            ((ThreadPoolExecutor)chainPool).allowCoreThreadTimeOut(true);
        }
        @Override
        public void run(final BaseRunnable runnable) {
            chainPool.execute(new Runnable() {
                @Override
                public void run() {
                    runnable.execute();
                }
            });
        }
    }

    public static class SyncDataScheduler implements Scheduler{
        /**
         * This pool is separate from chainPool, so work run on a SyncDataScheduler does not queue
         * behind chain work.
         */
        private static volatile ExecutorService dataPool = new SaturativeExecutor(4 , 8 , "SyncData");
        static {
            ((ThreadPoolExecutor)dataPool).allowCoreThreadTimeOut(true);
        }

        public void run(final BaseRunnable runnable){
            dataPool.execute(new Runnable() {
                @Override
                public void run() {
                    runnable.execute();
                }
            });
        }
    }



    @Override
    public <IN_PARAM, OUT_PARAM> void execute(final int type, final IN_PARAM param, final Map<String, Object> context, final DataCallback<OUT_PARAM> callback,
                                              Scheduler scheduler) {

        // A null scheduler or an unregistered type throws only in debug builds; otherwise execute
        // returns silently and the callback is never invoked.
        if (scheduler == null){
            if (Env.isDebug()) {
                throw new IllegalStateException("scheduler should not be null");
            }
            return;
        }
        final NodeBuilder nodeBuilder = getNodeBuilder(type);
        if(nodeBuilder == null){
            if(Env.isDebug()){
                throw new IllegalStateException(type + " is not registered");
            }
            return;
        }
        // callContext is one map shared by every node in the chain and handed to the error hooks.
        // A null context is replaced by a fresh empty map so that nodes always have one to use.
        final NodeFlatMap.FlatMapParam<IN_PARAM> flatMapParam = new NodeFlatMap.FlatMapParam<>();
        if (context == null){
            flatMapParam.callContext = new HashMap<>();
        }else {
            flatMapParam.callContext = context;
        }


        // The chain is built and subscribed inside the scheduler's task, so execute returns before
        // any callback fires.
        scheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                Observable<NodeFlatMap.FlatMapParam<IN_PARAM>> observable =
                        Observable.create(new OnSubscribe<NodeFlatMap.FlatMapParam<IN_PARAM>>() {
                            @Override
                            public void call(Subscriber<? super NodeFlatMap.FlatMapParam<IN_PARAM>> subscriber) {
                                // content is set only when the source is subscribed; the source
                                // emits exactly this one item and then completes.
                                flatMapParam.content = param;
                                subscriber.onNext(flatMapParam);
                                subscriber.onCompleted();
                            }
                        });
                // The builder receives the same flatMapParam whose context the hooks later see.
                // Each FlatMapParam the chain emits is unwrapped, and only its content reaches
                // onData.
                nodeBuilder.build(observable,type, identifierSupport,flatMapParam).subscribe(new Subscriber<NodeFlatMap.FlatMapParam<OUT_PARAM>>() {
                    private void realOnError(Throwable e){
                        if (Env.isDebug()){
                            MessageLog.e("BaseRunnable", e);
                        }
                        if (callback != null) {
                            // The first two arguments are always null here, so the throwable is
                            // the only error detail the callback gets.
                            callback.onError(null, null, e);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (callback != null){
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        MessageLog.e("Observable" + identifierSupport.getType(), "chain " + type + " .onError()");
                        if(Env.isDebug()){
                            MessageLog.e("BaseRunnable",e);
                        }else {
                            MessageLog.e("BaseRunnable",e);
                        }
                        // Hooks are tried in registration order, and the first one that returns
                        // true ends the loop. If no hook claims the error, or none are registered,
                        // it goes straight to the callback.
                        if(CollectionUtil.isEmpty(onErrorHookList)){
                            realOnError(e);
                            return;
                        }
                        boolean isHook = false;
                        for(OnErrorHook onErrorHook : onErrorHookList){
                            isHook = onErrorHook.hook(flatMapParam.callContext, new OnErrorHookCallback() {
                                @Override
                                public void callback() {
                                    realOnError(e);
                                }
                            });
                            if(isHook){
                                break;
                            }
                        }
                        if(!isHook){
                            realOnError(e);
                        }
                    }

                    @Override
                    public void onNext(NodeFlatMap.FlatMapParam<OUT_PARAM> param) {
                        if (callback != null){
                            callback.onData(param.content);
                        }
                    }
                });
            }
        });


    }

    @Override
    public <IN_PARAM, OUT_PARAM> void execute(final int type, final IN_PARAM param,final Map<String,Object> context ,final DataCallback<OUT_PARAM> callback) {
        // The convenience overloads default to a new ChainScheduler and a null context, which the
        // full execute turns into an empty map.
        execute(type,param,context,callback, new ChainScheduler());
    }

    @Override
    public <IN_PARAM, OUT_PARAM> void execute(int type, IN_PARAM param, DataCallback<OUT_PARAM> callback,Scheduler scheduler) {
        execute(type,param,null,callback,scheduler);
    }

    @Override
    public <IN_PARAM, OUT_PARAM> void execute(int type, IN_PARAM param, DataCallback<OUT_PARAM> callback) {
        execute(type,param,callback,new ChainScheduler());
    }
}
