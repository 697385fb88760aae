/*
 * Runs the card action that shows a translucent background layer. It builds a message URI from
 * SHOW_ALPHA_BG_LAYER with optional hide and url query parameters. It then navigates to that URI
 * through Nav on the UI thread, passing the current Activity's intent extras. When a long user id
 * is given, it is written into those extras under the account id key before navigation.
 */
package com.taobao.message.ui.biz.dynamiccard.bc.action.extra;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.ui.biz.dynamiccard.bc.action.ActionResult;
import com.taobao.message.ui.biz.dynamiccard.bc.action.Nav;
import com.taobao.message.ui.biz.dynamiccard.bc.action.annotation.WANGWANG;
import com.taobao.message.ui.biz.dynamiccard.bc.action.annotation.WANGX;

import java.util.Map;

public class Weex {

    private static final String TAG = "weex";
    public static final String SHOW_ALPHA_BG_LAYER = "message://com.taobao.wangwang/showAlphaBgLayer";
    private static final String KEY_ACCOUNT_ID = "key_account_id";

    @WANGX
    @WANGWANG
    public ActionResult showAlphaBgLayer(final Context context, Map<String, String> actionParams) {
        ActionResult result = new ActionResult();

        final String hide = actionParams.get("hide");
        final String url = actionParams.get("url");
        final String longUserId = actionParams.get("longuserid");

        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "longUserId = " + longUserId);
        }
        // Empty values are left out rather than sent as empty parameters. For example, hide=1 with
        // an empty url gives the base URI followed by ?hide=1.
        Uri.Builder builder = Uri.parse(SHOW_ALPHA_BG_LAYER).buildUpon();
        if (!TextUtils.isEmpty(hide)) {
            builder.appendQueryParameter("hide", hide);
        }
        if (!TextUtils.isEmpty(url)) {
            builder.appendQueryParameter("url", url);
        }
        final String targetUrl = builder.build().toString();

        // Navigation happens only for an Activity context whose intent has extras. Otherwise
        // nothing opens, but the result is still success.
        if (context instanceof Activity) {
            final Bundle extras = ((Activity) context).getIntent().getExtras();
            if (extras != null) {
                String accountID = extras.getString(KEY_ACCOUNT_ID);

                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "accountID = " + accountID);
                }
                // An empty longUserId keeps whatever account id the extras already hold.
                if (!TextUtils.isEmpty(longUserId)) {
                    extras.putString(KEY_ACCOUNT_ID, longUserId);
                }

                // The posted task checks that the Activity is not finishing, because it may have
                // closed before the UI thread runs the task.
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (context instanceof Activity && !((Activity) context).isFinishing()){
                            if (context instanceof Activity && !((Activity) context).isFinishing()) {
                                Nav.from(context).toUri(targetUrl, extras);
                            }
                        }
                    }
                });
            }
        }
        result.setSuccess(true);
        return result;
    }
}
