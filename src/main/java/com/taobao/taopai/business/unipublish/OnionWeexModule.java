/*
 * Bridges Weex JavaScript calls to native listeners: closeFloat and setSelectedItems send a key
 * and a payload to every callback in a static list, and setOnionPublishTopics hands its string to
 * TopicCache. The list is shared by all module instances and guarded by one lock, so registering
 * and broadcasting never overlap.
 */
package com.taobao.taopai.business.unipublish;

import com.taobao.taopai.business.unipublish.topic.TopicCache;
import com.taobao.taopai.business.weex.TaopaiWeexModule;
import com.taobao.weex.annotation.JSMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OnionWeexModule extends TaopaiWeexModule {

    /**
     * Callbacks run while this lock is held, so a listener that adds or removes itself during a
     * broadcast changes the list mid-iteration.
     */
    private static final byte[] LOCK = new byte[0];

    public static final int KEY_CLOSE_FLOAT = 10000;
    public static final int KEY_SELECT_ITEMS = 10001;

    private static List<OnWeexCallback> sWeexCallback = new ArrayList<>();

    public static void addWeexCallback(OnWeexCallback callback){
        synchronized (LOCK) {
            sWeexCallback.add(callback);
        }
    }

    public static void removeWeexCallback(OnWeexCallback callback){
        synchronized (LOCK) {
            sWeexCallback.remove(callback);
        }
    }

    public interface OnWeexCallback{
        void onWeexCall(int key, Object data);
    }


    @JSMethod(uiThread = true)
    public void closeFloat() {
        synchronized (LOCK) {
            for (OnWeexCallback callback : sWeexCallback) {
                callback.onWeexCall(KEY_CLOSE_FLOAT, null);
            }
        }
    }

    @JSMethod
    public void setOnionPublishTopics(String data) {
        TopicCache.saveTopics(data);
    }

    /**
     * Called off the UI thread, so listeners must move to the main thread before touching views.
     */
    @JSMethod(uiThread = false)
    public void setSelectedItems(ArrayList<Map<String, String>> data){
        synchronized (LOCK) {
            for (OnWeexCallback callback : sWeexCallback) {
                callback.onWeexCall(KEY_SELECT_ITEMS, data);
            }
        }
    }
}
