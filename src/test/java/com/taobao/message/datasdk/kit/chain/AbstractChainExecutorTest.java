/*
 * Tests AbstractChainExecutor, which runs the node chain that getNodeBuilder returns for a chain
 * id on an input and a shared call context, and reports each output item, the completion or the
 * error to a DataCallback. The small node classes double, split or fail; Executor serves builders
 * from a map keyed by chain id, and Recorder records every callback. The tests cover node order,
 * splicing replaced and open nodes into a builder, error hooks that hold the error back until
 * their callback runs, and a resume node that turns a failure into a value. Each run uses
 * CurrentThreadScheduler, so results are checked right after execute.
 */
package com.taobao.message.datasdk.kit.chain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.support.IdentifierSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The node chains that every data SDK call (list, send, mark read, delete) runs through.
 */
@RunWith(RobolectricTestRunner.class)
public class AbstractChainExecutorTest {

    /**
     * Any chain id works as long as the builders map and the replace and open registrations use
     * the same one.
     */
    private static final int CHAIN = 7;

    /** Doubles each number and passes the call context on. */
    private static class DoubleNode implements INode<Integer, Integer> {
        @Override
        public void handle(Integer input, Map<String, Object> callContext, Subscriber<? super Integer> subscriber) {
            // Records the input in the call context, so a test can see that the context reached
            // the node: executing with 2 leaves seen = 2.
            callContext.put("seen", input);
            subscriber.onNext(input * 2);
            subscriber.onCompleted();
        }
    }

    /** Splits a number into that many items. */
    private static class SplitNode implements INode<Integer, Integer> {
        @Override
        public void handle(Integer input, Map<String, Object> callContext, Subscriber<? super Integer> subscriber) {
            // An input of n yields the items 0 to n-1; an input of 0 yields none, only the
            // completion.
            for (int i = 0; i < input; i++) {
                subscriber.onNext(i);
            }
            subscriber.onCompleted();
        }
    }

    private static class FailNode implements INode<Integer, Integer> {
        @Override
        public void handle(Integer input, Map<String, Object> callContext, Subscriber<? super Integer> subscriber) {
            // Fails without emitting anything, so later nodes in the chain never receive an item.
            subscriber.onError(new IllegalStateException("db down"));
        }
    }

    private static class Executor extends AbstractChainExecutor {
        final Map<Integer, NodeBuilder> builders = new HashMap<>();

        Executor() {
            // Type im_cc and identifier user are fixed; the executor is constructed with them.
            super(new IdentifierSupport() {
                @Override
                public String getType() {
                    return "im_cc";
                }

                @Override
                public String getIdentifier() {
                    return "user";
                }
            });
        }

        @Override
        protected NodeBuilder getNodeBuilder(int chain) {
            // Returns null for a chain id that has no builder in the map.
            return builders.get(chain);
        }
    }

    private static class Recorder<T> implements DataCallback<T> {
        final List<T> data = new ArrayList<>();
        /**
         * Counts onComplete calls, so a test can check that completion came exactly once, or not
         * at all after an error.
         */
        int completed;
        Object error;

        @Override
        public void onData(T t) {
            data.add(t);
        }

        @Override
        public void onComplete() {
            completed++;
        }

        @Override
        public void onError(String errorCode, String errorMsg, Object errorObj) {
            // Keeps the raw error object; the tests check that it is the thrown exception.
            error = errorObj;
        }
    }

    @Test
    public void runsNodesInOrderAndReportsEveryItem() {
        Executor executor = new Executor();
        executor.builders.put(CHAIN, new NodeBuilder().nextNode(new DoubleNode()).nextNode(new SplitNode()));
        Map<String, Object> context = new HashMap<>();
        Recorder<Integer> recorder = new Recorder<>();

        // Input 2 is doubled to 4, then split into 0, 1, 2, 3, and completion arrives once.
        executor.execute(CHAIN, 2, context, recorder, new CurrentThreadScheduler());

        assertEquals(Arrays.asList(0, 1, 2, 3), recorder.data);
        assertEquals(1, recorder.completed);
        assertNull(recorder.error);
        assertEquals(2, context.get("seen"));
    }

    @Test
    public void openAndReplacedNodesAreSpliced() {
        Executor executor = new Executor();
        NodeBuilder builder = new NodeBuilder();
        // The SplitNode registered with replaceNode for position 1 is what runs in place of the
        // DoubleNode given to injectReplaceNode, as the split in the result shows.
        executor.replaceNode(CHAIN, 1, Collections.<INode>singletonList(new SplitNode()));
        executor.injectReplaceNode(builder, Collections.<INode>singletonList(new DoubleNode()), CHAIN, 1);
        // The open node registered at position 2 is then injected, so it runs after the
        // replacement.
        executor.addOpenNode(CHAIN, 2, Collections.<INode>singletonList(new DoubleNode()));
        executor.injectOpenNode(builder, CHAIN, 2);
        executor.builders.put(CHAIN, builder);
        Recorder<Integer> recorder = new Recorder<>();

        // A null call context is passed, yet the DoubleNode's write to the context must succeed
        // for the expected result.
        executor.execute(CHAIN, 3, null, recorder, new CurrentThreadScheduler());

        // the replacement splits 3 into 0,1,2 and the open node doubles each
        assertEquals(Arrays.asList(0, 2, 4), recorder.data);
    }

    @Test
    public void errorGoesToCallbackUnlessAHookClaimsIt() {
        Executor executor = new Executor();
        executor.builders.put(CHAIN, new NodeBuilder().nextNode(new FailNode()).nextNode(new DoubleNode()));
        Recorder<Integer> plain = new Recorder<>();
        // Without a hook the failure reaches onError; no item or completion follows, and the
        // DoubleNode after the failing node never runs.
        executor.execute(CHAIN, 1, null, plain, new CurrentThreadScheduler());
        assertTrue(plain.error instanceof IllegalStateException);
        assertEquals(0, plain.completed);
        assertTrue(plain.data.isEmpty());

        final List<AbstractChainExecutor.OnErrorHookCallback> held = new ArrayList<>();
        // A hook that returns true claims the error: the executor hands it a callback and holds
        // back onError until that callback runs.
        executor.addOnErrorHook(new AbstractChainExecutor.OnErrorHook() {
            @Override
            public boolean hook(Map<String, Object> initData, AbstractChainExecutor.OnErrorHookCallback callback) {
                held.add(callback);
                return true;
            }
        });
        Recorder<Integer> hooked = new Recorder<>();
        executor.execute(CHAIN, 1, null, hooked, new CurrentThreadScheduler());
        // The error stays held while the hook keeps the callback.
        assertNull(hooked.error);
        // Running the held callback releases the original exception to the recorder.
        held.get(0).callback();
        assertTrue(hooked.error instanceof IllegalStateException);
    }

    @Test
    public void errorResumeNodeReplacesTheFailure() {
        Executor executor = new Executor();
        // The resume node follows the failing node and receives its throwable instead of an item.
        executor.builders.put(CHAIN, new NodeBuilder().nextNode(new FailNode()).nextNode(new ResumeNode()));
        Recorder<Object> recorder = new Recorder<>();

        executor.execute(CHAIN, 1, null, recorder, new CurrentThreadScheduler());

        assertNull(recorder.error);
        assertEquals(1, recorder.data.size());
        // The fallback object replaces the error as the single item and is followed by a normal
        // completion.
        assertSame(ResumeNode.FALLBACK, recorder.data.get(0));
        assertEquals(1, recorder.completed);
    }

    private static class ResumeNode implements IErrorResumeNextNode<Object> {
        static final Object FALLBACK = new Object();

        @Override
        public void handle(Throwable throwable, Map<String, Object> callContext, Subscriber<? super Object> subscriber) {
            // Emits one fixed fallback and completes, whatever error arrived.
            subscriber.onNext(FALLBACK);
            subscriber.onCompleted();
        }
    }
}
