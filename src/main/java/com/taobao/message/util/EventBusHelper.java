/*
 * Lazily builds one process-wide EventBus using double-checked locking on a volatile field, backed
 * by a shared cached thread pool. On first use it tries to register a subscriber index loaded by
 * class name through reflection.
 */
package com.taobao.message.util;

import com.taobao.message.kit.eventbus.EventBus;
import com.taobao.message.kit.eventbus.meta.SubscriberInfoIndex;
import com.taobao.message.kit.threadpool.SaturativeExecutor;
import com.taobao.message.kit.util.LocalLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventBusHelper {
    public static final String MSG_TAOBAO_INDEX = "com.taobao.message.kit.EventBusIndexMsgTaobao";
    private static final String TAG = "EventBusHelper";
    private static volatile EventBus eventBus;
    private static final ExecutorService exeutor = Executors.newCachedThreadPool();

    public static EventBus getEventBusInstance() {
        if (eventBus == null) {
            synchronized (SaturativeExecutor.class) {
                if (eventBus == null) {
                    try {
                        eventBus = EventBus.builder().executorService(exeutor).addIndex((SubscriberInfoIndex) Class.forName(MSG_TAOBAO_INDEX).newInstance()).build();
                    } catch (Exception e) {
                        // If the index class can't be loaded or instantiated, a bus without an
                        // index is built, so callers still get a working instance.
                        eventBus = EventBus.builder().executorService(exeutor).build();
                        e.printStackTrace();
                        LocalLog.e(TAG, e.getMessage());
                    }
                }
            }
        }
        return eventBus;
    }

}
