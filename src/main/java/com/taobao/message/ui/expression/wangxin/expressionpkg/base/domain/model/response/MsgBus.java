/*
 * Keeps a static list of subscriber objects and delivers each posted message by reflection.
 * postMsg scans every public method of each subscriber, and for each method named for a thread
 * whose single parameter accepts the message, it queues a call either on the main looper or on one
 * shared background thread. Delivery is asynchronous, so postMsg returns before any subscriber
 * runs, and a subscriber that is unregistered in between is skipped.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.response;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The bus of the expression package store: a registered object receives each posted message in its
 * public methods onEventMainThread (on the main thread) and onEventBackgroundThread (on a background
 * thread) whose one parameter takes the message's class.
 */
public class MsgBus {

    private static final String TAG = "MsgBus";

    private static final String MAIN_THREAD = "onEventMainThread";

    private static final String BACKGROUND_THREAD = "onEventBackgroundThread";

    /**
     * Guarded by its own monitor: register, unregister, the snapshot in postMsg and the check
     * before each delivery all lock it.
     */
    private static final List<Object> sSubscribers = new ArrayList<>();

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * A single thread, so background deliveries run one at a time in the order they were queued.
     */
    private static final ExecutorService sBackground = Executors.newSingleThreadExecutor();

    public static void register(Object subscriber) {
        synchronized (sSubscribers) {
            // The contains check uses equals, so registering the same object twice is a no-op and
            // it still gets each message once per matching method.
            if (!sSubscribers.contains(subscriber)) {
                sSubscribers.add(subscriber);
            }
        }
    }

    public static void unregister(Object subscriber) {
        synchronized (sSubscribers) {
            sSubscribers.remove(subscriber);
        }
    }

    public static void postMsg(final MsgRoot msg) {
        List<Object> subscribers;
        synchronized (sSubscribers) {
            // A copy is taken under the lock so the scan below runs without it while other threads
            // register or unregister.
            subscribers = new ArrayList<>(sSubscribers);
        }
        for (final Object subscriber : subscribers) {
            for (final Method method : subscriber.getClass().getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                // A method whose parameter is a supertype of the message also matches; for
                // example, a parameter of type MsgRoot receives every message. Inherited public
                // methods count too.
                if (types.length != 1 || !types[0].isInstance(msg)) {
                    continue;
                }
                Runnable delivery = new Runnable() {
                    @Override
                    public void run() {
                        // The subscriber is checked again when the delivery runs, so unregistering
                        // before a queued delivery runs drops that delivery.
                        synchronized (sSubscribers) {
                            if (!sSubscribers.contains(subscriber)) {
                                return;
                            }
                        }
                        try {
                            method.setAccessible(true);
                            method.invoke(subscriber, msg);
                        } catch (Exception e) {
                            Log.e(TAG, "deliver " + msg.getClass().getSimpleName() + " failed", e);
                        }
                    }
                };
                // Any other method name is ignored, even when its parameter matches.
                if (MAIN_THREAD.equals(method.getName())) {
                    sMainHandler.post(delivery);
                } else if (BACKGROUND_THREAD.equals(method.getName())) {
                    sBackground.execute(delivery);
                }
            }
        }
    }
}
