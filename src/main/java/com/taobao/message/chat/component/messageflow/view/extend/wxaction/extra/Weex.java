/*
 * Builds a URI from SHOW_ALPHA_BG_LAYER with optional hide and url query parameters and opens it
 * through Nav from the calling Activity. When the Activity's launch Intent has extras, a non-empty
 * longuserid replaces key_account_id in that bundle. The bundle and the URI are then passed to Nav
 * inside a Runnable posted to UIHandler.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionResult;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGWANG;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGX;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;

import java.util.Map;

public class Weex {

    private static final String TAG = "weex";
    public static final String SHOW_ALPHA_BG_LAYER = "message://com.taobao.wangwang/showAlphaBgLayer";

    private static final String KEY_ACCOUNT_ID = "key_account_id";

    @WANGX
    @WANGWANG
    public ActionResult showAlphaBgLayer(Context context, Map<String, String> paramMap) {
        ActionResult actionResult = new ActionResult();
        String hide = paramMap.get("hide");
        String url = paramMap.get("url");
        String longuserid = paramMap.get("longuserid");
        if(MessageLog.isDebug()){
            MessageLog.d("weex", "longUserId = " + longuserid);
        }

        // Empty hide or url values are left out of the query instead of appended blank, so only
        // url=x gives ...showAlphaBgLayer?url=x with x encoded.
        Uri.Builder builder = Uri.parse(SHOW_ALPHA_BG_LAYER).buildUpon();
        if (!TextUtils.isEmpty(hide)) {
            builder.appendQueryParameter("hide", hide);
        }

        if (!TextUtils.isEmpty(url)) {
            builder.appendQueryParameter("url", url);
        }

        final String targetUrl = builder.build().toString();

        // Nothing is opened unless the context is an Activity whose Intent has extras, yet success
        // is returned either way.
        if(context instanceof Activity){
            final Bundle bundle = ((Activity) context).getIntent().getExtras();
            if(bundle != null){
                String accountID = bundle.getString(KEY_ACCOUNT_ID);
                if(MessageLog.isDebug()){
                    MessageLog.d("weex", "accountID = " + accountID);
                }
                if(!TextUtils.isEmpty(longuserid)){
                    // This updated bundle is the one later passed to Nav.
                    bundle.putString(KEY_ACCOUNT_ID, longuserid);
                }
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again when the Runnable runs, because the Activity may have
                        // begun finishing after the post.
                        if(context instanceof Activity && !((Activity) context).isFinishing()){
                            Nav nav = Nav.a(context);
                            nav.a(bundle);
                            nav.b(targetUrl);
                        }
                    }
                });
            }
        }
        actionResult.setSuccess(true);
        return actionResult;

    }

}
