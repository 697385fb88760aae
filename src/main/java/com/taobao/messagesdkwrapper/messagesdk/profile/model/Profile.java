package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import java.util.Map;

/**
 * 用户资料：展示名、头像和扩展信息
 */
@Keep
public class Profile extends BaseProfile {

    private String displayName;
    private String avatarURL;
    private Map<String, Object> extInfo;

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public Map<String, Object> getExtInfo() {
        return extInfo;
    }

    @Override
    public String toString() {
        return "Profile{" +
                "target=" + target +
                ", bizType='" + bizType + '\'' +
                ", displayName='" + displayName + '\'' +
                ", avatarURL='" + avatarURL + '\'' +
                '}';
    }
}
