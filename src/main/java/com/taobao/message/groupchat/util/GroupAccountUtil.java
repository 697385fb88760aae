package com.taobao.message.groupchat.util;

import android.text.TextUtils;

import com.taobao.messagesdkwrapper.messagesdk.model.Target;

/**
 * Group account ids: a user id and its account type joined by '#' ("12345#3").
 */
public class GroupAccountUtil {

    public static String userIdAndTypeToAccountId(String targetId, String targetType) {
        return targetId + "#" + targetType;
    }

    /**
     * The target of an account id; an empty id gives null.
     */
    public static Target accountIdToTarget(String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return null;
        }
        String[] split = accountId.split("#");
        return Target.obtain(split[1], split[0]);
    }
}
