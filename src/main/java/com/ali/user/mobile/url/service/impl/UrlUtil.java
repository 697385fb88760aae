/*
 * Static helpers for opening a URL described by a UrlParam; the two-argument form hands a null
 * callback to the three-argument form, which accepts any Context.
 */
package com.ali.user.mobile.url.service.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ali.user.mobile.model.CommonDataCallback;
import com.ali.user.mobile.model.UrlParam;

public class UrlUtil {



    public static final String TAG = "login.urlUtil";

    public static void OpenUCC(final Activity activity, final UrlParam urlParam) {
        // An Activity is a Context, so this resolves to the overload below with no callback.
        OpenUCC(activity, urlParam, null);
    }

    public static void OpenUCC(final Context context, final UrlParam urlParam,
                               CommonDataCallback callback) {
        if (urlParam != null && TextUtils.isEmpty(urlParam.url)) {
        }
    }
}
