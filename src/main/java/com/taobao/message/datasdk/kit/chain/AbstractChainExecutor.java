/*
 * Runs a registered chain of nodes for a chain id. execute gets a NodeBuilder from the subclass
 * hook getNodeBuilder and, on the given scheduler, builds an Observable that starts from the input
 * wrapped in a FlatMapParam and passes it through each node. Results reach the DataCallback as
 * onData, onComplete or onError. Nodes registered with addOpenNode and replaceNode are stored per
 * chain and position, and subclasses splice them in through injectOpenNode and injectReplaceNode
 * while building. Errors can be taken over by OnErrorHook instances, tried in registration order,
 * before they reach the callback.
 */
package com.taobao.message.datasdk.kit.chain;

import com.taobao.message.kit.chain.core.Observable;
import com.taobao.message.kit.chain.core.OnSubscribe;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.SaturativeExecutor;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class AbstractChainExecutor implements ChainExecutor {

    public static final String TAG = "ChainExecutor";
    /**
     * Keyed by "chain_position", so chain 1 at position 3 gives "1_3"; read by injectOpenNode.
     * Registering the same key again replaces the earlier list.
     */
    protected Map<String, List<INode>> addOpenNodeMap = new HashMap<String, List<INode>>(100);
    /**
     * Uses the same key format as addOpenNodeMap and is read by injectReplaceNode, where a
     * non-empty entry takes the place of the default nodes.
     */
    protected Map<String, List<INode>> replaceNodeMap = new HashMap<String, List<INode>>();

    protected IdentifierSupport identifierSupport;

    /**
     * Consulted by onError in insertion order; the first hook that returns true ends the loop.
     */
    protected List<OnErrorHook> onErrorHookList = new ArrayList<OnErrorHook>();

    protected AbstractChainExecutor(IdentifierSupport identifierSupport) {
        this.identifierSupport = identifierSupport;
    }

    @Override
    public <IN_PARAM,OUT_PARAM> void execute(final int chain,final IN_PARAM input, Map<String,Object> params,final DataCallback<OUT_PARAM> callback, Scheduler scheduler){
        if (scheduler == null){
            if (Env.isDebug()){
                throw new IllegalStateException("scheduler should not be null");
            }
            return;
        }
        final NodeBuilder nodeBuilder = getNodeBuilder(chain);
        if (nodeBuilder == null){
            if (Env.isDebug()){
                throw new IllegalStateException(chain + " is not registered");
            }
            return;
        }

        // One FlatMapParam per call. Its callContext map is read by the error hooks and by
        // OnErrorResumeNextFunc, and NodeFlatMap carries the same reference into every value it
        // emits.
        final NodeFlatMap.FlatMapParam<IN_PARAM> flatMapParam = new NodeFlatMap.FlatMapParam();
        // A null params becomes an empty map, so nodes and hooks never see a null callContext.
        if (params == null){
            params = new HashMap<String, Object>();
        }
        flatMapParam.callContext = params;
        // Building and subscribing both happen on the scheduler: with CurrentThreadScheduler
        // before execute returns, with ChainScheduler later on a pool thread.
        scheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                Observable<NodeFlatMap.FlatMapParam<OUT_PARAM>> observable = nodeBuilder.build(Observable.create(new OnSubscribe<NodeFlatMap.FlatMapParam<IN_PARAM>>() {
                    @Override
                    public void call(Subscriber<? super NodeFlatMap.FlatMapParam<IN_PARAM>> subscriber) {
                        // content is set only when the source is subscribed; it is emitted once
                        // and then completion follows.
                        flatMapParam.content = input;
                        subscriber.onNext(flatMapParam);
                        subscriber.onCompleted();
                    }
                }),chain,identifierSupport,flatMapParam);

                //触发
                observable.subscribe(new Subscriber<NodeFlatMap.FlatMapParam<OUT_PARAM>>() {
                    @Override
                    public void onCompleted() {
                        if (callback != null){
                            callback.onComplete();
                        }
                    }
                    // Used both by the path with no hooks and by a hook's callback; it passes null
                    // for the first two onError arguments and only supplies the throwable.
                    private void realOnError(Throwable e){
                        if (Env.isDebug()){
                            MessageLog.e(TAG,e);
                        }
                        if (callback!= null){
                            callback.onError(null,null,e);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        MessageLog.e("Observable" + identifierSupport.getType(),"chain " + chain + " .onError()");
                        if (Env.isDebug()){
                            MessageLog.e(TAG,e);
                        }else{
                            MessageLog.e(TAG,e);
                        }
                        // With no hooks registered, the error goes straight to the callback.
                        if (CollectionUtil.isEmpty(onErrorHookList)){
                            realOnError(e);
                            return;
                        }
                        //onerrorhook
                        boolean hooked = false;
                        for (OnErrorHook onErrorHook : onErrorHookList){
                            final Throwable error = e;
                            // A hook that returns true takes over the error, and the callback then
                            // hears of it only if the hook later calls
                            // OnErrorHookCallback.callback. A hook that returns false lets the
                            // next hook try.
                            hooked = onErrorHook.hook(flatMapParam.callContext, new OnErrorHookCallback() {
                                @Override
                                public void callback() {
                                    realOnError(error);
                                }
                            });
                            if (hooked){
                                break;
                            }
                        }
                        // If every hook declined, the callback still gets the error.
                        if (!hooked){
                            realOnError(e);
                        }
                    }

                    @Override
                    public void onNext(NodeFlatMap.FlatMapParam<OUT_PARAM> result) {
                        // Called once for each value the last node emits; with a null callback the
                        // results are dropped.
                        if (callback != null){
                            callback.onData(result.content);
                        }
                    }
                });
            }
        });
    }

    @Override
    public <IN_PARAM, OUT_PARAM> void execute(int chain, IN_PARAM input, DataCallback<OUT_PARAM> callback,Scheduler scheduler) {
        // Passes null params, which the main overload turns into an empty map.
        execute(chain,input,null,callback,scheduler);
    }

    @Override
    public <IN_PARAM, OUT_PARAM> void execute(int chain, IN_PARAM input, Map<String, Object> params, DataCallback<OUT_PARAM> callback) {
        // A new ChainScheduler is made per call, but all of them share one static pool.
        execute(chain,input,params,callback,new ChainScheduler());
    }

    @Override
    public <IN_PARAM, OUT_PARAM> void execute(int chain, IN_PARAM input, DataCallback<OUT_PARAM> callback) {
        execute(chain,input,callback,new ChainScheduler());
    }

    /**
     * A null return makes execute give up, throwing only in debug builds.
     */
    protected abstract NodeBuilder getNodeBuilder(int chain);

    @Override
    public void addOpenNode(final int chain,final int position, List<INode> nodes){
        // Builds the same "chain_position" key that injectOpenNode looks up; chain 1 at position 2
        // gives "1_2".
        String key = chain + "_" + position;
        addOpenNodeMap.put(key,nodes);
    }

    @Override
    public void replaceNode(final int chain, final int position, List<INode> nodes){
        String key = chain + "_" + position;
        replaceNodeMap.put(key,nodes);
    }

    public void addOnErrorHook(OnErrorHook onErrorHook){
        onErrorHookList.add(onErrorHook);
    }

    /**
     * Appends the nodes registered by replaceNode for this chain and position. If none or an empty
     * list was registered, it appends the given defaults instead; for example, with nothing stored
     * under "1_2", nodes is used as is. A null or empty result appends nothing.
     */
    protected void injectReplaceNode(NodeBuilder nodeBuilder,List<INode> nodes, final int chain,final int position){
        String key = chain + "_" + position;
        List<INode> replaceNodes = replaceNodeMap.get(key);
        if (replaceNodes == null || replaceNodes.size() <= 0){
            replaceNodes = nodes;
        }
        if (replaceNodes != null && replaceNodes.size() > 0){
            for (INode node : replaceNodes){
                nodeBuilder.nextNode(node);
            }
        }
    }

    /**
     * Appends any nodes stored by addOpenNode for this chain and position; a missing or empty list
     * adds nothing.
     */
    protected void injectOpenNode(NodeBuilder nodeBuilder, final int chain,final int position){
        String key = chain + "_" + position;
        List<INode> openNodes = addOpenNodeMap.get(key);
        if (openNodes != null && openNodes.size() > 0){
            for (INode node : openNodes){
                nodeBuilder.nextNode(node);
            }
        }
    }

    public static class ChainScheduler implements Scheduler{
        /**
         * Shared by every ChainScheduler. The static block lets even core threads expire when
         * idle, and the cast needs the executor to be a ThreadPoolExecutor or class initialization
         * fails.
         */
        private static volatile ExecutorService chainPool = new SaturativeExecutor(4,8, "dataSDk");

        static {
            ((ThreadPoolExecutor) chainPool).allowCoreThreadTimeOut(true);
        }

        @Override
        public void run(BaseRunnable runnable) {
            // Wraps the BaseRunnable in a plain Runnable and returns once it is submitted, so
            // execute's callback fires later on a pool thread.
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
         * A static pool separate from ChainScheduler's, so work scheduled here does not queue
         * behind chain runs.
         */
        private static volatile ExecutorService dataPool = new SaturativeExecutor(4,8, "SyncData");

        static {
            ((ThreadPoolExecutor) dataPool).allowCoreThreadTimeOut(true);
        }

        @Override
        public void run(BaseRunnable runnable) {
            dataPool.execute(new Runnable() {
                @Override
                public void run() {
                    runnable.execute();
                }
            });
        }
    }

    public interface OnErrorHook{
        /**
         * Return true to take over the error, then call onErrorHookCallback.callback when it
         * should reach execute's callback; return false to pass it to the next hook.
         */
        boolean hook(Map<String,Object> params, OnErrorHookCallback onErrorHookCallback);
    }

    public interface OnErrorHookCallback{
        void callback();
    }
}
