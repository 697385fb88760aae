package com.taobao.message.datasdk.facade.util;

import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;

/**
 * The sender's avatar decoration on a message: the "avatar_decoration" of the sender's profile
 * (or group member) ext goes into the message's view map under the same key, empty when it has
 * none.
 */
public class DecorateHeadViewMapUtil {

    public static void setMessageViewMapDecroateHeadUrl4NewChannel(Profile profile, Message message) {
        if (profile == null || message == null || message.getViewMap() == null) {
            return;
        }
        message.getViewMap().put("avatar_decoration", ValueUtil.getString(profile.getExtInfo(), "avatar_decoration", ""));
    }

    public static void setMessageViewMapDecroateHeadUrl4NewChannelFromGroupMember(GroupMember groupMember, Message message) {
        if (groupMember == null || message == null || message.getViewMap() == null) {
            return;
        }
        message.getViewMap().put("avatar_decoration", ValueUtil.getString(groupMember.getExtInfo(), "avatar_decoration", ""));
    }
}
