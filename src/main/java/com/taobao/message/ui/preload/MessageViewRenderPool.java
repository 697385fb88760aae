/*
 * Keeps pools of pre-inflated message views, keyed by a component name and a
 * MessageViewRenderType, so chat rows can take a ready view instead of inflating one on demand. A
 * caller first registers a name with a layout id for each view type. preRender then queues
 * asynchronous inflations whose results land in a per-key queue. acquire takes one view and
 * refills the queue when it runs dry. The name map, the layout map, the view queues and the
 * configuration callback are static, so every instance shares them, and each public method must
 * run on the main thread.
 */
package com.taobao.message.ui.preload;

import com.taobao.message.chat.component.messageflow.preload.ViewRenderPool;
import android.content.ComponentCallbacks;
import com.taobao.message.chat.component.messageflow.preload.ViewRenderPool;
import android.content.res.Configuration;
import com.taobao.message.chat.component.messageflow.preload.ViewRenderPool;
import android.os.Looper;
import com.taobao.message.chat.component.messageflow.preload.ViewRenderPool;
import android.support.annotation.UiThread;
import com.taobao.message.chat.component.messageflow.preload.ViewRenderPool;
import android.util.SparseArray;
import com.taobao.message.chat.component.messageflow.preload.ViewRenderPool;
import android.util.SparseIntArray;
import com.taobao.message.chat.component.messageflow.preload.ViewRenderPool;
import android.view.View;
import com.taobao.message.chat.component.messageflow.preload.ViewRenderPool;
import android.view.ViewGroup;

import com.taobao.message.chat.component.messageflow.preload.ViewRenderPool;
import com.taobao.message.kit.util.Env;
import com.taobao.message.chat.component.messageflow.preload.ViewRenderPool;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.chat.component.messageflow.preload.ViewRenderPool;
import com.taobao.message.uikit.util.MsgAsyncLayoutInflater;

import com.taobao.message.chat.component.messageflow.preload.ViewRenderPool;
import java.util.HashMap;
import com.taobao.message.chat.component.messageflow.preload.ViewRenderPool;
import java.util.Map;
import com.taobao.message.chat.component.messageflow.preload.ViewRenderPool;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 消息界面的view缓存池，只有NONE,LEFT,RIGHT,CENTER四种类型
 */
@UiThread
public class MessageViewRenderPool implements ViewRenderPool<MessageViewRenderType> {

    private static final String TAG = "MessageViewRenderPool";

    /**
     * Only the first instance creates and registers this callback with the application. After
     * that, any configuration change empties every shared pool.
     */
    private static ComponentCallbacks configCallback;

    //view的最大值
    private static final int LIMIT = 8;
    /**
     * 计数类型
     **/
    private static int initType = 1;

    /**
     * Gives each registered name a number counted up from initType, starting at 1. That number
     * becomes the upper 16 bits of every pool key for that name.
     */
    private static Map<String/** component name **/, Integer/** view type **/> nameToTypeMap = new HashMap<>();

    /**
     * Each instance inflates with its own inflater, but the views it produces go into the shared
     * static queues.
     */
    private MsgAsyncLayoutInflater asyncLayoutInflater;
    /**
     * 缓存池
     **/
    private static SparseArray<ConcurrentLinkedQueue<View>> viewPool = new SparseArray<>();

    /**
     * Holds the layout id for each key. SparseIntArray returns 0 for a key that was never put.
     */
    private static SparseIntArray layoutIdPool = new SparseIntArray();

    public MessageViewRenderPool() {

        asyncLayoutInflater = new MsgAsyncLayoutInflater(Env.getApplication());
        if(configCallback == null) {
            configCallback = new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    MessageLog.e(TAG, "onConfigurationChanged clear preloadQueue");
                    // Clears the names, layouts and queued views, so views inflated under the old
                    // configuration are not handed out afterwards. Names must be registered again
                    // after this.
                    release();
                }

                @Override
                public void onLowMemory() {

                }
            };
            Env.getApplication().registerComponentCallbacks(configCallback);
        }
    }
    @Override
    public void register(String reqType, MessageViewRenderType viewType, int layoutId) {
        // The static state lives in a plain HashMap and SparseArrays, so every public method
        // rejects calls made off the main thread.
        if(Looper.getMainLooper() != Looper.myLooper() ) {
            throw new RuntimeException("Only support called in ui thread");
        }

        // A repeated name keeps its first number, so more view types registered under it share the
        // same key prefix. release does not reset initType, so names registered after a release
        // get new, higher numbers.
        if (nameToTypeMap.get(reqType) == null) {
            nameToTypeMap.put(reqType, initType ++);
        }

        int key = keyOf(reqType, viewType.getValue());
        // A later register call for the same name and view type replaces the stored layout id.
        layoutIdPool.put(key, layoutId);
    }

    @Override
    public View acquire(String reqType, MessageViewRenderType viewType) {
        if(Looper.getMainLooper() != Looper.myLooper() ) {
            throw new RuntimeException("Only support called in ui thread");
        }

        Integer type = nameToTypeMap.get(reqType);
        if (type == null) {
            MessageLog.e(TAG, "Not register for name: " + reqType + ", Please call register(name, viewType, layoutId) first!");
            return null;
        }
        int key = keyOf(reqType, viewType.getValue());
        ConcurrentLinkedQueue<View> preloadQueue = viewPool.get(key);
        View view = null;
        // Takes at most one view. If the queue was missing, or is empty after the poll, four more
        // inflations are queued. The result is null when nothing was ready, because inflation
        // finishes later. Example: a queue holding one view returns it and then triggers
        // preRender(reqType, viewType, 4).
        if(preloadQueue != null && preloadQueue.isEmpty() == false) {
            view = preloadQueue.poll();
        }
        if(preloadQueue == null || preloadQueue.isEmpty()) {
            preRender(reqType, viewType, 4);
        }
        return view;
    }

    @Override
    public void preRender(final String reqType, final MessageViewRenderType viewType, int limit) {
        if(Looper.getMainLooper() != Looper.myLooper() ) {
            throw new RuntimeException("Only support called in ui thread");
        }
        //检查limit
        limit = Math.min(limit, LIMIT);
        Integer type = nameToTypeMap.get(reqType);
        if (type == null) {
            MessageLog.e(TAG, "Not register for name: " + reqType + ", Please call register(name, viewType, layoutId) first!");
            return;
        }
        final int key = keyOf(reqType, viewType.getValue());
        ConcurrentLinkedQueue<View> preloadQueue = viewPool.get(key);

        if(preloadQueue == null) {
            preloadQueue = new ConcurrentLinkedQueue<>();
            viewPool.put(key, preloadQueue);
        }
       // This final alias lets the listener add its views to the queue that existed when preRender
       // ran.
       final ConcurrentLinkedQueue<View> viewLinkedList = preloadQueue;

        for(int i = 0 ;i < limit; i++) {
            // Only the name was checked above, so a view type never registered under this name
            // asks the inflater for layout 0.
            asyncLayoutInflater.inflate(layoutIdPool.get(key), null,
                new MsgAsyncLayoutInflater.OnInflateFinishedListener() {

                    @Override
                    public void onInflateFinished(View view, int resid, ViewGroup parent) {
                        // A null inflation result is dropped rather than queued.
                        if(view != null) {
                            viewLinkedList.offer(view);
                        }

                    }
                });
        }

    }


    @Override
    public void release() {
        if(Looper.getMainLooper() != Looper.myLooper() ) {
            throw new RuntimeException("Only support called in ui thread");
        }
        nameToTypeMap.clear();
        viewPool.clear();
        layoutIdPool.clear();
    }

    /**
     * Packs the name's number above bit 16 and the view type value below it. For example, name
     * number 2 with RIGHT (3) gives (2 << 16) | 3 = 131075. The name must already be in
     * nameToTypeMap, and register, acquire and preRender each ensure this before calling.
     */
    private int keyOf(String name, int viewType) {
        return (nameToTypeMap.get(name) << 16) | viewType;
    }
}
