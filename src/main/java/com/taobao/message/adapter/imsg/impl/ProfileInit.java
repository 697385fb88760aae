package com.taobao.message.adapter.imsg.impl;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileMgr;

/**
 * Starts the profile manager of a channel of an account (the DingTalk channel, for the app user).
 */
public class ProfileInit {

    public static void init(String identifier, String type, String userId) {
        MessageLog.e("ProfileInit", "init " + identifier + " " + type + " " + userId);
        ProfileMgr.getInstance(identifier, type).initProfileMgr(null);
    }
}
