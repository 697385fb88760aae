/*
 * Carries the state of one native call made from script code and reports its outcome back through
 * subclass callbacks. A caller builds it with the environment object, then chains the with*
 * setters to attach an Android context, a referrer, local extras and an event proxy. The handler
 * finishes by calling success or one of the failed overloads; each records a Status and passes a
 * result map, always carrying a "status" entry, to callbackSuccess or callbackFailed. Events are
 * forwarded only when an event proxy has been set, and are otherwise dropped.
 */
package com.taobao.windmill.module.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public abstract class JSInvokeContext<T> {
  protected String mRefer;
  /**
   * Held weakly so a stored invoke context does not keep an activity alive; getContext returns
   * null once the context has been collected or was never set.
   */
  protected WeakReference<Context> mContext;
  protected Map<String, String> mLocalExtra;
  public Map<String, Object> mEnvInfo;
  private T mEnv;
  /**
   * Null until success or a failed overload runs; afterwards it holds the most recent outcome.
   */
  @Nullable private Status mStatus = null;
  private EventProxy mEventProxy;

  public JSInvokeContext(T env) {
    mEnv = env;
  }

  protected abstract void callbackSuccess(Map<String, Object> data);

  protected abstract void callbackFailed(Map<String, Object> error);

  public void failed(Object errMessage) {
    failed(Status.FAILED, errMessage);
  }

  /**
   * extend method, use this method when you need return event object to the invoke client.
   */
  public void fireEvent(String eventName, Map<String, Object> message) {
    if (mEventProxy != null) {
      // Only the exact name "globalEvetName" is routed to the global channel; every other name
      // goes to the proxy's page-level fireEvent.
      if ("globalEvetName".equals(eventName)) {
        mEventProxy.fireGlobalEvent(eventName, message);
      } else {
        mEventProxy.fireEvent(eventName, message);
      }
    }

  }

  /**
   * extend method, use this method when you need return event object to the invoke client.
   */
  public void fireGlobalEvent(String eventName, Map<String, Object> message) {
    if (mEventProxy != null) {
      mEventProxy.fireGlobalEvent(eventName, message);
    }
  }

  @Nullable
  public Context getContext() {
    return mContext == null ? null : mContext.get();
  }

  public T getEnv() {
    return mEnv;
  }

  public String getRefer() {
    return mRefer;
  }

  @Nullable
  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  public Status getStatus() {
    return mStatus;
  }

  /**
   * extend method, use this method when you need return success result to the invoke client.
   */
  public void success(Object value) {
    mStatus = Status.SUCCESS;
    Map<String, Object> resultData;
    // A Map result becomes the payload itself, so the caller's own map gains a "status" key; any
    // other value, including null, is wrapped as a new map holding status and data.
    if (value instanceof Map) {
      resultData = (Map<String, Object>) value;
      resultData.put("status", mStatus.statusText());
      callbackSuccess(resultData);
    } else {
      resultData = new HashMap<>();
      resultData.put("status", Status.SUCCESS.statusText());
      resultData.put("data", value);
      callbackSuccess(resultData);
    }
  }

  public JSInvokeContext withContext(Context context) {
    mContext = new WeakReference<>(context);
    return this;
  }

  public JSInvokeContext withEventProxy(EventProxy proxy) {
    mEventProxy = proxy;
    return this;
  }

  public JSInvokeContext withLocalExtra(String key, String value) {
    if (mLocalExtra == null) {
      mLocalExtra = new HashMap<>();
    }
    mLocalExtra.put(key, value);

    return this;
  }

  public JSInvokeContext withRefer(String reference) {
    mRefer = reference;

    return this;
  }

  public void failed(Status resultStatus) {
    // An empty map means the error payload ends up holding only the status entry.
    failed(resultStatus, new HashMap());
  }

  public void failed(Status resultStatus, Object errMsg) {
    mStatus = resultStatus;
    Map<String, Object> resultData;
    // Same shaping as success: a Map error is stamped in place, anything else is wrapped under
    // "data".
    if (errMsg instanceof Map) {
      resultData = (Map<String, Object>) errMsg;
      resultData.put("status", resultStatus.statusText());
      callbackFailed(resultData);
    } else {
      resultData = new HashMap<>();
      resultData.put("status", resultStatus.statusText());
      resultData.put("data", errMsg);
      callbackFailed(resultData);
    }
  }

  public interface EventProxy {
    void fireEvent(String eventName, Map<String, Object> message);

    void fireGlobalEvent(String eventName, Map<String, Object> message);
  }
}
