package com.taobao.android.layoutmanager.module;

import android.support.annotation.Keep;

import com.taobao.tao.flexbox.layoutmanager.ac.TNodeActionService;

/**
 * The TNode module registered as "$appMonitor" (app monitor counts). The engine calls its public static actions by
 * name; no line of the app names one, so it has none here.
 */
@Keep
public class AppMonitorModule implements TNodeActionService.IActionServiceNativeModule {
}
