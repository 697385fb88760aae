/*
 * Static helpers that the share flows call at fixed points. Both target-reporting methods end in
 * ShareUrlHelper.markShareTarget, and onTaoPasswordCopied marks a copy there. onShareFinished
 * passes a target/result map to ShareBusiness. share handles only the SMS target itself, answers
 * any other target with a failure, and reports through the listener when one is given.
 */
package com.taobao.share.core.services;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.share.utils.ShareUrlHelper;
import com.ut.share.ShareResponse;
import com.ut.share.business.ShareBusiness;
import com.ut.share.business.ShareTargetType;
import com.ut.share.data.ShareData;
import com.ut.share.inter.ShareListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享各处共用的动作: 报告选中的渠道和分享结束, 口令已复制, 没有口令时复制的文字, 发短信
 */
public class SharePublicMethodsService {

    public static void onShareTargetClicked(ShareTargetType target) {
        ShareUrlHelper.markShareTarget(target);
    }

    public static void commitShareTarget(String targetType) {
        // This does the same marking as onShareTargetClicked, for callers that hold only the
        // target's string value, which getEnum turns back into the enum.
        ShareUrlHelper.markShareTarget(ShareTargetType.getEnum(targetType));
    }

    public static void onTaoPasswordCopied() {
        ShareUrlHelper.markCopied();
    }

    public static void onShareFinished(String targetType) {
        Map<String, String> result = new HashMap<>();
        result.put("target", targetType);
        // The result is fixed to "success", so this method has no way to report a failed share.
        result.put("result", "success");
        ShareBusiness.getInstance().onShareFinished(result);
    }

    /**
     * 没有口令时复制的文字: 文案加链接本身
     */
    public static String generateCopyText(String content) {
        // Null stays null; otherwise the content comes back with leading and trailing whitespace
        // removed.
        return content == null ? null : content.trim();
    }

    /**
     * 短信: 打开短信应用, 收件人为 userInfo 的 phoneNumbers (以 ; 分隔), 正文为 text. 其他渠道这里不分享 (失败).
     */
    public static void share(Context context, String targetType, ShareData data, ShareListener listener) {
        ShareResponse response = new ShareResponse();
        response.data = data;
        if (ShareTargetType.Share2SMS.getValue().equals(targetType)) {
            // A missing userInfo map or a missing key gives null, and the URI then has no
            // recipient ("smsto:"), so the SMS app opens with the number field empty.
            String phoneNumbers = data.getUserInfo() != null ? data.getUserInfo().get("phoneNumbers") : null;
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (TextUtils.isEmpty(phoneNumbers) ? "" : phoneNumbers)));
            intent.putExtra("sms_body", data.getText());
            // NEW_TASK lets a non-Activity context, such as the application, start the SMS app.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            response.errorCode = ShareResponse.ErrorCode.ERR_SUCCESS;
        } else {
            response.errorCode = ShareResponse.ErrorCode.ERR_FAIL;
            response.errorMessage = "unsupported target";
        }
        // The listener is optional; without one the caller gets no success or failure signal.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
