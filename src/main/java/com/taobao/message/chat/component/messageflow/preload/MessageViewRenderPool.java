/*
 * Keeps pre-inflated views per (name, view type) pair so the UI can take a ready view instead of
 * inflating one. register gives each name a number and records a layout id under a key built from
 * that number and the type. preRender inflates up to 8 views asynchronously into that key's queue,
 * and acquire polls one and refills the queue when it runs empty. All pool state is static and
 * shared by every instance, each public method throws off the main thread, and a configuration
 * change clears everything through a callback registered once.
 */
package com.taobao.message.chat.component.messageflow.preload;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.annotation.UiThread;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.kit.util.Env;
import com.taobao.message.ui.preload.MessageViewRenderType;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.util.MsgAsyncLayoutInflater;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 消息视图缓存池实现
 *
 */
@UiThread
public class MessageViewRenderPool implements ViewRenderPool<MessageViewRenderType> {

    private static final String TAG = "MessageViewRenderPool";
    /**
     * Caps how many views one preRender call inflates, not the size of a queue.
     */
    private static final int LIMIT = 8;

    private MsgAsyncLayoutInflater asyncLayoutInflater;
    /**
     * Next number to give a name; starts at 1, and release does not reset it.
     */
    private static int initType = 1;
    private static Map<String, Integer> nameToTypeMap = new HashMap<>();    // name->type
    private static SparseArray<ConcurrentLinkedQueue<View>> viewPool = new SparseArray<>(); //viewCachePool
    private static SparseIntArray layoutIdPool = new SparseIntArray(); // viewType -> layoutId mapping
    /**
     * Static, so only the first instance constructed with an application registers it.
     */
    private static ComponentCallbacks configCallback = null; // configuration changed callback
    public MessageViewRenderPool() {
        asyncLayoutInflater = new MsgAsyncLayoutInflater(Env.getApplication());
        if(Env.isDebug() && Env.getApplication() == null){
            throw new NullPointerException("Env.getApplication is null");
        }
        if (configCallback == null && Env.getApplication() != null) {
            // Any configuration change empties every pool through release.
            configCallback = new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    MessageLog.e(TAG, "onConfigurationChanged clear preloadQueue");
                    release();
                }

                @Override
                public void onLowMemory() {

                }
            };
            Env.getApplication().registerComponentCallbacks(configCallback);
        }
    }

    /**
     * Puts the name's number in the high 16 bits and ORs in the type value. Example: name number 2
     * and type 5 give (2 << 16) | 5 = 131077. The name must already be registered.
     */
    private int keyOf(String name, int type) {
        int key = type | (nameToTypeMap.get(name) << 16);
        return key;
    }

    /**
     * Clears names, queues and layout ids. Inflations still in flight add to queue objects that
     * viewPool no longer holds.
     */
    @Override
    public void release() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new RuntimeException("Only support called in ui thread");
        }
        nameToTypeMap.clear();
        viewPool.clear();
        layoutIdPool.clear();
    }

    @Override
    public View acquire(String name, MessageViewRenderType type) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new RuntimeException("Only support called in ui thread");
        }
        // An unregistered name gets null.
        if (nameToTypeMap.get(name) == null) {
            MessageLog.e(TAG, "Not register for name: " + name + ", Please call register(name, viewType, layoutId) first!");
            return null;
        }
        int mergeType = keyOf(name, type.getValue());
        ConcurrentLinkedQueue<View> queue = viewPool.get(mergeType);
        // No queue means preRender never ran for this key. It starts 4 inflations (2 << 1) and
        // returns null, so this caller must inflate itself.
        if (queue == null) {
            // registered but never pre-rendered: fill the pool for later calls
            preRender(name, type, 2 << 1);
            return null;
        }
        View view = null;
        if (!queue.isEmpty()) {
            view = queue.poll();
        }
        // After the last cached view is taken, or when the queue was already empty, 4 more
        // inflations start; they arrive later, asynchronously.
        if (queue.isEmpty()) {
            // replenish the pool
            preRender(name, type, 2 << 1);
        }

        return view;
    }

    @Override
    public void preRender(final String name, MessageViewRenderType type, int count) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new RuntimeException("Only support called in ui thread");
        }
        // Example: a request for 20 views inflates 8.
        count = Math.min(count, LIMIT);
        final ConcurrentLinkedQueue<View> viewLinkedList;
        int layoutId;
        if (nameToTypeMap.get(name) == null) {
            MessageLog.e(TAG, "Not register for name: " + name + ", Please call register(name, viewType, layoutId) first!");
            return;
        }
        int mergeType = keyOf(name, type.getValue());
        if (viewPool.get(mergeType) == null) {
            viewPool.put(mergeType, new ConcurrentLinkedQueue<View>());
        }
        viewLinkedList = viewPool.get(mergeType);
        layoutId = layoutIdPool.get(mergeType);

        for (int i = 0; i < count; i++) {
            asyncLayoutInflater.inflate(layoutId, null, new MsgAsyncLayoutInflater.OnInflateFinishedListener() {
                @Override
                public void onInflateFinished(View view, int resid, ViewGroup parent) {
                    if (view != null) {
                        // A null inflation result is not queued.
                        viewLinkedList.offer(view);
                    }
                }
            });
        }

    }

    @Override
    public void register(String name, MessageViewRenderType type, int layoutId) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new RuntimeException("Only support called in ui thread");
        }
        // A name's first registration takes the next number, and a repeat keeps it. The layout id
        // for that name and type is overwritten.
        if (nameToTypeMap.get(name) == null) {
            nameToTypeMap.put(name, initType++);
        }
        int mergeType = keyOf(name, type.getValue());
        layoutIdPool.put(mergeType, layoutId);
    }

}
