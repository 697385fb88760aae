/*
 * Single manager that sends each task through a request chosen by its type and routes the outcome
 * to the task's callback as success, temporary failure or final failure. Calls go to the task's
 * handler when it has one. A retryable failure puts the task on a bounded pending queue. The queue
 * is drained up to the concurrency limit only after an uncounted send succeeds. First sends and
 * retryNow sends are uncounted: they take no slot and do not add to attemptCount. Sends taken from
 * the queue are counted and release their slot when they finish. NetFutureImpl reaches cancel and
 * retryNow.
 */
package com.taobao.alimama.net.core;

import android.os.Handler;
import android.os.Looper;

import com.taobao.alimama.net.NetRequestManager;
import com.taobao.alimama.net.core.future.NetFuture;
import com.taobao.alimama.net.core.future.NetFutureImpl;
import com.taobao.alimama.net.core.request.AbsNetRequest;
import com.taobao.alimama.net.core.request.NetRequestBuilder;
import com.taobao.alimama.net.core.response.NetResponse;
import com.taobao.alimama.net.core.response.NetResponseListener;
import com.taobao.alimama.net.core.task.AbsNetRequestTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class NetRequestManagerImpl extends NetRequestManager {
    /**
     * Limits come from the GlobalConfig defaults, 500 queued tasks and 5 counted in-flight
     * requests; nothing in this class changes them.
     */
    private GlobalConfig config = new GlobalConfig();
    /**
     * Tasks waiting to be re-sent after a retryable failure, oldest first; abandonOverflow keeps
     * the size at most maxPendingTasks after each add.
     */
    private ConcurrentLinkedQueue<AbsNetRequestTask> pendingTasks = new ConcurrentLinkedQueue<>();
    /**
     * In-flight request per task, so cancel can reach it; each entry is removed when its response
     * arrives.
     */
    private ConcurrentHashMap<AbsNetRequestTask, AbsNetRequest> activeRequests = new ConcurrentHashMap<>();
    /**
     * Counts only sends taken from the queue; dispatchPending sizes its free slots from it, and
     * each counted outcome path decrements it once.
     */
    private AtomicInteger activeCount = new AtomicInteger(0);

    @Override
    public NetFuture sendRequest(AbsNetRequestTask task) {
        if (task == null) {
            return null;
        }
        // Callbacks are later posted through the task, so the caller's looper is captured here; on
        // a thread without a looper, Looper.myLooper() returns null.
        if (!task.hasLooper()) {
            task.setLooper(Looper.myLooper());
        }
        return dispatch(task, false);
    }

    /**
     * counted is true only for sends taken from the pending queue; it picks the outcome methods
     * that also release a slot.
     */
    private NetFuture dispatch(final AbsNetRequestTask task, final boolean counted) {
        // NetRequestBuilder returns null for a null task or an unknown task type, so either case
        // returns null without sending.
        AbsNetRequest request = NetRequestBuilder.build(task);
        if (request == null) {
            return null;
        }
        if (task == null || task.getState() == null) {
            return null;
        }
        // Only queue-driven sends add to attemptCount, so the first send and retryNow do not use
        // up retries.
        if (counted) {
            task.getState().attemptCount.incrementAndGet(); // real retry time
            activeCount.incrementAndGet();
        }
        // Registered before send, so a cancel during the call finds the request.
        activeRequests.put(task, request);

        request.send(task, new NetResponseListener() {
            @Override
            public void onFinished(NetResponse response) {
                // Removed before the outcome is handled, so a later cancel no longer targets a
                // finished request.
                activeRequests.remove(task);
                if (response.isSuccess()) {
                    if (counted) {
                        retryOrFail(task, null, null);
                    } else {
                        handleFailure(task, null, null);
                    }
                } else {
                    // For this branch the task decides the outcome: isSuccess first, then
                    // shouldRetry, and otherwise the failure is final.
                    if (task.isSuccess(response.retCode)) {
                        if (counted) {
                            completeRunning(task, response.retCode, response.data);
                        } else {
                            completeRequest(task, response.retCode, response.data);
                        }
                    } else if (task.shouldRetry(response.retCode)) {
                        if (counted) {
                            retryOrFail(task, response.retCode, response.retMessage);
                        } else {
                            handleFailure(task, response.retCode, response.retMessage);
                        }
                    } else { // final failed
                        if (counted) {
                            failRunning(task, response.retCode, response.retMessage);
                        } else {
                            finishFailed(task, response.retCode, response.retMessage);
                        }
                    }
                }
            }
        });
        return new NetFutureImpl(task);
    }

    public void cancel(AbsNetRequestTask task) {
        if (task == null) {
            return;
        }
        // Only a true result from remove triggers the callback, so if two callers race for the
        // same task only one reports the cancellation.
        if (pendingTasks.contains(task)) {
            if (pendingTasks.remove(task) && task.getCallback() != null) {
                // Unlike the notify paths, this runs on the calling thread.
                task.getCallback().onFinalFailed("ERROR_BE_CANCELED", null);
            }
        }
        // An in-flight task is asked to stop through its request; for AliHttpRequest this does
        // nothing.
        AbsNetRequest request = activeRequests.get(task);
        if (request != null) {
            request.cancel();
        }
    }

    public void retryNow(AbsNetRequestTask task) {
        if (task == null) {
            return;
        }
        if (pendingTasks.contains(task)) {
            // Re-sent at once and uncounted, so it takes no slot and leaves attemptCount
            // unchanged; a task not in the queue is ignored.
            if (pendingTasks.remove(task)) {
                dispatch(task, false);
            }
        }
    }

    private void completeRequest(AbsNetRequestTask task, String retCode, Object data) {
        notifySuccess(task, retCode, data);
        // Only an uncounted success drains the queue; counted completions release their slot
        // without calling dispatchPending.
        dispatchPending();
    }

    private void finishFailed(AbsNetRequestTask task, String retCode, String retMessage) {
        notifyFinalFailed(task, retCode, retMessage);
    }

    /**
     * Outcome path for an uncounted send: a retryable task is queued once and told onTempFailed,
     * otherwise it gets onFinalFailed.
     */
    private void handleFailure(AbsNetRequestTask task, String retCode, String retMessage) {
        if (canRetry(task)) {
            // The contains check keeps a task from being queued twice; abandonOverflow runs first
            // to make room.
            if (!pendingTasks.contains(task)) {
                abandonOverflow();
                pendingTasks.add(task);
            }
            notifyTempFailed(task, retCode, retMessage);
        } else {
            notifyFinalFailed(task, retCode, retMessage);
        }
    }

    private void dispatchPending() {
        // Example: a limit of 5 with 3 counted sends running leaves 2 slots, so up to two tasks
        // are polled; a shorter queue just yields fewer.
        int emptySlot = config.maxConcurrentRequests - activeCount.get();
        if (emptySlot <= 0) {
            return;
        }
        List<AbsNetRequestTask> tempTasks = new ArrayList<>();
        while (emptySlot-- > 0) {
            AbsNetRequestTask task = pendingTasks.poll();
            if (task != null) {
                tempTasks.add(task);
            }
        }
        for (AbsNetRequestTask task : tempTasks) {
            dispatch(task, true);
        }
    }

    private void completeRunning(AbsNetRequestTask task, String retCode, Object data) {
        activeCount.decrementAndGet();
        notifySuccess(task, retCode, data);
    }

    private void failRunning(AbsNetRequestTask task, String retCode, String retMessage) {
        activeCount.decrementAndGet();
        notifyFinalFailed(task, retCode, retMessage);
    }

    /**
     * Same as handleFailure, except it first releases the slot this counted send held.
     */
    private void retryOrFail(AbsNetRequestTask task, String retCode, String retMessage) {
        activeCount.decrementAndGet();
        if (canRetry(task)) {
            if (!pendingTasks.contains(task)) {
                abandonOverflow();
                pendingTasks.add(task);
            }
            notifyTempFailed(task, retCode, retMessage);
        } else {
            notifyFinalFailed(task, retCode, retMessage);
        }
    }

    /**
     * Example: with maxRetries 3, a failure seen while attemptCount is 0, 1 or 2 queues the task
     * again. Each counted send raises the count, so a failure at attemptCount 3 is final. A
     * maxRetries of 0 allows no retries.
     */
    private boolean canRetry(AbsNetRequestTask task) {
        return task.getRetryPolicy().maxRetries > 0
                && task.getState().attemptCount.get() < task.getRetryPolicy().maxRetries;
    }

    private void abandonOverflow() {
        List<AbsNetRequestTask> tempTasks = new ArrayList<>();
        // Drops the oldest tasks until fewer than maxPendingTasks remain, so the add that follows
        // keeps the size at the limit; a limit of 500 with 500 queued drops one.
        while (pendingTasks.size() >= config.maxPendingTasks) {
            AbsNetRequestTask task = pendingTasks.poll();
            if (task != null) {
                tempTasks.add(task);
            }
        }
        // Dropped tasks get ERROR_BE_ABANDONED through their own handler, after all of them have
        // left the queue.
        for (final AbsNetRequestTask task : tempTasks) {
            postCallback(task, new Runnable() {
                @Override
                public void run() {
                    if (task.getCallback() != null) {
                        task.getCallback().onFinalFailed("ERROR_BE_ABANDONED", null);
                    }
                }
            });
        }
    }

    private void notifySuccess(final AbsNetRequestTask task, final String retCode,
                               final Object data) {
        if (task.getCallback() != null) {
            postCallback(task, new Runnable() {
                @Override
                public void run() {
                    task.getCallback().onSuccess(retCode, data);
                }
            });
        }
    }

    private void notifyTempFailed(final AbsNetRequestTask task, final String retCode,
                                  final String retMessage) {
        if (task.getCallback() != null) {
            postCallback(task, new Runnable() {
                @Override
                public void run() {
                    task.getCallback().onTempFailed(retCode, retMessage);
                }
            });
        }
    }

    private void notifyFinalFailed(final AbsNetRequestTask task, final String retCode,
                                   final String retMessage) {
        if (task.getCallback() != null) {
            postCallback(task, new Runnable() {
                @Override
                public void run() {
                    task.getCallback().onFinalFailed(retCode, retMessage);
                }
            });
        }
    }

    /**
     * Without a handler the runnable runs at once on the current thread; for response outcomes
     * that is the thread that delivered the response.
     */
    private void postCallback(AbsNetRequestTask task, Runnable runnable) {
        Handler handler = task.getHandler();
        if (handler != null) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    private NetRequestManagerImpl() {
        /* nothing */
    }

    /**
     * The JVM initializes the holder class once, on the first getInstance2 call, so every caller
     * shares one manager and its queue.
     */
    private static class InstanceHolder {
        private static final NetRequestManagerImpl INSTANCE = new NetRequestManagerImpl();
    }

    public static NetRequestManagerImpl getInstance2() {
        return InstanceHolder.INSTANCE;
    }
}
