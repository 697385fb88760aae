/*
 * Holds a process-wide set of listeners that are told when a worker has been initialized, once
 * before and once after the app starts. Registration and both notifications are synchronized on
 * the class, so a listener cannot be added while a notification loop is iterating. A throwable
 * from any listener is printed and skipped, so the remaining listeners still run.
 */
package com.alibaba.triver.triver_worker.v8worker.extension;

import com.alibaba.ariver.engine.api.Worker;
import com.alibaba.ariver.kernel.api.node.Node;

import java.util.HashSet;
import java.util.Set;

public class WorkerInitUtils {

    /**
     * A HashSet, so a listener equal to one already registered is kept only once, and the call
     * order is unspecified.
     */
    private static Set<WorkerInitListener> listenerSet = new HashSet<>();

    public synchronized static void notifyWorkerInitedBeforeAppStart(Worker worker) {
        for (WorkerInitListener listener : listenerSet) {
            if (listener != null) {
                try {
                    listener.workerInitBeforeAppStart(worker);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    public synchronized static void notifyWorkerInitedAfterAppStart(Worker worker, Node topAppNode) {
        for (WorkerInitListener listener : listenerSet) {
            if (listener != null) {
                try {
                    listener.workerInitAfterAppStart(worker, topAppNode);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    public synchronized static void registerWorkerListener(WorkerInitListener workerInitListener) {
        listenerSet.add(workerInitListener);
    }

    public interface WorkerInitListener {

        void workerInitBeforeAppStart(Worker worker);

        void workerInitAfterAppStart(Worker worker, Node topAppNode);
    }
}
