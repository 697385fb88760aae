/*
 * Keeps one process-wide identifier in a volatile field, so reads on any thread see the latest
 * account. It starts at the default, and setIdentifier replaces it with the mapped value of a user
 * id.
 */
package com.taobao.message.launcher;

import android.text.TextUtils;

/**
 * 账号 identifier：登录用户以其 userId 作为 identifier，未登录（空 userId 或 -1）时为 "default_identity_no_login"。
 * getIdentifier() 给出当前账号的 identifier，由 setIdentifier(userId) 在账号切换时设置。
 */
public class TaoIdentifierProvider {

    public static final String DEFAULT_IDENTIFIER = "default_identity_no_login";

    private static volatile String sIdentifier = DEFAULT_IDENTIFIER;

    public static String getIdentifier(String userId) {
        // For example, "-1" and "" both map to the default, while "123" stays "123".
        if (TextUtils.isEmpty(userId) || "-1".equals(userId)) {
            return DEFAULT_IDENTIFIER;
        }
        return userId;
    }

    public static void setIdentifier(String userId) {
        sIdentifier = getIdentifier(userId);
    }

    public static String getIdentifier() {
        return sIdentifier;
    }
}
