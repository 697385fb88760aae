/*
 * Creates AppInstances from a Context, optionally with a weakly held performance log, and
 * per-client bridge invokers bound to an existing instance.
 */
package com.taobao.windmill.rt.runtime;

import android.content.Context;

import com.taobao.windmill.bridge.WMLPerfLog;
import com.taobao.windmill.rt.module.invoke.IWeexBridgeInvoke;

import java.lang.ref.WeakReference;

public interface AppInstanceFactory {
  AppInstance createAppInstance(Context context);
  AppInstance createAppInstance(Context context, WeakReference<WMLPerfLog> perfLog);
  IWeexBridgeInvoke createBridgeInvoke(AppInstance instance, String clientId);
}
