/*
 * Reporting contract for page performance, needing the page object, URL and status, and for bridge
 * invocations with optional success and failure strings.
 */
package com.taobao.windmill.rt.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.windmill.rt.runtime.WMLPageObject;

public interface PerformanceAnalysis {

    void commitPagePerformance(@NonNull WMLPageObject pageObject, @NonNull String pageUrl, @NonNull String status, @Nullable String msg);

    void commitBridgeInvoke(@NonNull String appName, @NonNull String func, @Nullable String success, @Nullable String failed);
}
