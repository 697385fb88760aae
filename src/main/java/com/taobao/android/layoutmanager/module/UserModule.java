package com.taobao.android.layoutmanager.module;

import android.support.annotation.Keep;

import com.taobao.tao.flexbox.layoutmanager.ac.TNodeActionService;

/**
 * The TNode module registered as "$user" (the signed-in user). The engine calls its public static actions by
 * name; no line of the app names one, so it has none here.
 */
@Keep
public class UserModule implements TNodeActionService.IActionServiceNativeModule {
}
