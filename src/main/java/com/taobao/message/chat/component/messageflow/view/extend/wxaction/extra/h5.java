/*
 * Provides two handlers that URL-decode the url parameter, pass it to Nav with the application
 * context from Env, and report success.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionResult;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGWANG;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGX;
import com.taobao.message.kit.di.IkeepClassForProguard;
import com.taobao.message.kit.util.Env;

import java.util.Map;

public class h5 implements IkeepClassForProguard {

    /**
     * Success is returned without checking the url; a missing url is passed on as null.
     */
    @WANGWANG
    @WANGX
    public ActionResult autologinopen(Context context, Map<String, String> extMap) {
        ActionResult actionResult = new ActionResult();
        /**
         * 解url
         */
        String url = extMap.get("url");
        // Decoding turns percent escapes back into characters, so a%20b becomes a b.
        if (!TextUtils.isEmpty(url)) {
            url = Uri.decode(url);
        }
        Nav.a(Env.getApplication()).b(url);
        actionResult.setSuccess(true);
        return actionResult;

    }

    /**
     * Same as autologinopen, but also attaches an empty Intent to the result.
     */
    @WANGWANG
    @WANGX
    public ActionResult open(Context context, Map<String, String> extMap) {
        ActionResult actionResult = new ActionResult();
        /**
         * 解url
         */
        String url = extMap.get("url");
        if (!TextUtils.isEmpty(url)) {
            url = Uri.decode(url);
        }
        Intent it = new Intent();
        Nav.a(Env.getApplication()).b(url);
        actionResult.setIntent(it);
        actionResult.setSuccess(true);
        return actionResult;
    }
}
