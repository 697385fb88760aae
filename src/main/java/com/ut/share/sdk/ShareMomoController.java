// Stand-in for the share SDK's Momo controller: sends the content through the Momo client's share entry.
package com.ut.share.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ut.share.SharePlatform;
import com.ut.share.ShareResponse;
import com.ut.share.data.ShareData;
import com.ut.share.view.ShareListener;

/**
 * 通过陌陌客户端的分享入口发送内容
 */
public class ShareMomoController {

    public static final String MOMO_PACKAGE = "com.immomo.momo";

    /**
     * Sent to Momo as the appid intent extra; the constructor's context is not kept.
     */
    private final String mAppId;

    public ShareMomoController(Context context, String appId) {
        mAppId = appId;
    }

    public boolean isMomoAvailable(Context context) {
        // True when the Momo package has a launcher activity; a null context gives false.
        return context != null && context.getPackageManager().getLaunchIntentForPackage(MOMO_PACKAGE) != null;
    }

    public void share(Context context, ShareData data, ShareListener listener) {
        ShareResponse response = new ShareResponse();
        response.platform = SharePlatform.Momo;
        response.data = data;
        // A null context or null data fails at once with ERR_FAIL and no message.
        if (context == null || data == null) {
            response.errorCode = ShareResponse.ErrorCode.ERR_FAIL;
            notify(listener, response);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(MOMO_PACKAGE);
        intent.putExtra("appid", mAppId);
        intent.putExtra(Intent.EXTRA_SUBJECT, data.getTitle());
        String text = data.getText();
        // Appends the link after a space, or uses it alone when the text is empty: text "Hi" and
        // link "u" give "Hi u".
        if (!TextUtils.isEmpty(data.getLink())) {
            text = TextUtils.isEmpty(text) ? data.getLink() : text + " " + data.getLink();
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        // resolveActivity checks that Momo can take ACTION_SEND text/plain before anything starts,
        // so an absent client fails with a message instead of startActivity throwing.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            response.errorCode = ShareResponse.ErrorCode.ERR_FAIL;
            response.errorMessage = "未安装陌陌";
            notify(listener, response);
            return;
        }
        // A separate ERR_START response goes out first, so the listener sees start and then
        // success as two objects.
        ShareResponse start = new ShareResponse();
        start.platform = SharePlatform.Momo;
        start.errorCode = ShareResponse.ErrorCode.ERR_START;
        start.data = data;
        notify(listener, start);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // Success means the intent was handed off, not that Momo finished sharing.
        response.errorCode = ShareResponse.ErrorCode.ERR_SUCCESS;
        notify(listener, response);
    }

    private static void notify(ShareListener listener, ShareResponse response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
