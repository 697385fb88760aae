/*
 * Java side of a native config object: each public call passes the stored native handle into a
 * matching native method, and config-change events are fanned out to registered Java listeners.
 * The handle starts at 0 and is set through setNativeObject. getConfig also turns its
 * FetchStrategy into the int the native method takes, using FetchStrategyConvert. Listeners sit in
 * a copy-on-write list, so they can be added or removed while an event is being dispatched.
 */
package com.taobao.messagesdkwrapper.messagesdk.config;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.config.model.BizConfigInfo;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategyConvert;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@Keep
public class ConfigBiz {

    @Keep
    public interface EventListener {
        void onConfigChanged(String identifier, Map<String, String> stringMap);
    }

    private long mNativeObject = 0;

    /**
     * Copy-on-write means the loop in onConfigChanged walks a snapshot: adding or removing a
     * listener during dispatch does not throw and does not change who receives the event already
     * in progress.
     */
    private List<EventListener> eventListeners = new CopyOnWriteArrayList<>();

    /**
     * Calls each listener registered when iteration starts, in registration order, with the same
     * identifier and map; an exception thrown by one listener stops delivery to the rest.
     */
    private void onConfigChanged(String identifier, Map<String, String> stringMap) {
        for (EventListener eventListener : eventListeners) {
            eventListener.onConfigChanged(identifier, stringMap);
        }
    }

    /**
     * A nonzero previous handle is destroyed before the new one is stored, so the object holds
     * only one native object at a time.
     */
    private void setNativeObject(long nativeObject) {
        if (0 != mNativeObject) {
            destroy(mNativeObject);
        }
        mNativeObject = nativeObject;
    }

    public void addEventListener(EventListener eventListener) {
        eventListeners.add(eventListener);
    }

    /**
     * The enum is converted here because the native signature takes an int; the result comes back
     * through the callback, not as a return value.
     */
    public void getConfig(
            String id,
            String key,
            FetchStrategy fetchStrategy,
            Map<String, Object> params,
            DataCallback<BizConfigInfo> configInfoDataCallback) {
        getConfig(
                mNativeObject,
                id,
                key,
                FetchStrategyConvert.convert(fetchStrategy),
                params,
                configInfoDataCallback);
    }

    public void initDomain(
            List<String> domains,
            Map<String, Object> params,
            DataCallback<Boolean> booleanDataCallback) {
        initDomain(mNativeObject, domains, params, booleanDataCallback);
    }

    public void refresh(
            List<String> sectionNames,
            boolean force,
            Map<String, Object> params,
            DataCallback<Boolean> booleanDataCallback) {
        refresh(mNativeObject, sectionNames, force, params, booleanDataCallback);
    }

    public void removeEventListener(EventListener eventListener) {
        eventListeners.remove(eventListener);
    }

    private native void destroy(long nativeObject);

    private native void getConfig(
            long nativeObject,
            String id,
            String key,
            int fetchStrategy,
            Map<String, Object> params,
            DataCallback<BizConfigInfo> configInfoDataCallback);
    private native void initDomain(
            long nativeObject,
            List<String> domains,
            Map<String, Object> params,
            DataCallback<Boolean> booleanDataCallback);
    private native  void refresh(
            long nativeObject,
            List<String> sectionNames,
            boolean force,
            Map<String, Object> params,
            DataCallback<Boolean> booleanDataCallback);
}
