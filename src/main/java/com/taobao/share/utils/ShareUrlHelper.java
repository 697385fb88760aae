/*
 * Holds process-wide static state for the current share: the chosen target channel and whether the
 * link was copied. markShareTarget sets the target, clears the copied flag and notifies
 * ShareBusiness. setTargetType only records the target.
 */
package com.taobao.share.utils;

import com.ut.share.business.ShareBusiness;
import com.ut.share.business.ShareTargetType;

/**
 * 记下这次分享选中的渠道和口令是否已复制; 选中渠道时告诉发起分享的一方
 */
public class ShareUrlHelper {

    private static ShareTargetType shareTarget;
    private static boolean copied;

    public static void markShareTarget(ShareTargetType target) {
        shareTarget = target;
        // A new target clears the copied flag, so markCopied must be called after markShareTarget
        // for the flag to stay set.
        copied = false;
        // A null target clears the state without notifying ShareBusiness.
        if (target != null) {
            ShareBusiness.getInstance().onShare(target);
        }
    }

    /**
     * 记下渠道 (渠道名), 不告诉发起方: 面板生成二维码时用
     */
    public static void setTargetType(String targetType) {
        shareTarget = ShareTargetType.getEnum(targetType);
    }

    public static String formatUrl(String url) {
        return url == null ? null : url.trim();
    }

    /**
     * 分享图片上带的链接: 口令, 没有口令时为链接本身; 空内容时为 null
     */
    public static String buildShareUrl(String content) {
        // Blank content such as "   " gives null. Any other content is returned trimmed, so "  abc
        // " gives "abc".
        return content == null || content.trim().length() == 0 ? null : formatUrl(content);
    }

    public static void markCopied() {
        copied = true;
    }
}
