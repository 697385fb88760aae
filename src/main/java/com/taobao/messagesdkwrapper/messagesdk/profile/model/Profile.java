/*
 * Adds display data to the target and business type it inherits from BaseProfile. Every setter
 * simply overwrites its field, and nothing is checked or copied. Nick and signature are extra
 * fields with no part in toString.
 */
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

    /**
     * Omits extInfo, nick and signature.
     */
    @Override
    public String toString() {
        return "Profile{" +
                "target=" + target +
                ", bizType='" + bizType + '\'' +
                ", displayName='" + displayName + '\'' +
                ", avatarURL='" + avatarURL + '\'' +
                '}';
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    /**
     * Writes the protected field inherited from BaseProfile; the fully qualified name is the same
     * Target type the parent uses.
     */
    public void setTarget(com.taobao.messagesdkwrapper.messagesdk.model.Target target) {
        this.target = target;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    /**
     * Stores the map by reference.
     */
    public void setExtInfo(Map<String, Object> extInfo) {
        this.extInfo = extInfo;
    }

    private String nick;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    private String signature;

    public String getSignature() {
        return signature;
    }
}
