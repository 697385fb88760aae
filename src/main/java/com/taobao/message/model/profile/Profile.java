/*
 * Holds one account's profile as a serializable bean: ids and types, display data, three long time
 * values and a string map of extra fields, each read and written through its own getter and
 * setter.
 */
package com.taobao.message.model.profile;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 账号资料。
 */
public class Profile implements Serializable {

    private String targetId;

    private String accountType;

    private String bizType;

    private String nick;

    private String displayName;

    private String avatarURL;

    private String signature;

    private String gender;

    /**
     * birth, modifyTime and serverTime stay 0 until they are set.
     */
    private long birth;

    private long modifyTime;

    private long serverTime;

    /**
     * Starts as an empty HashMap, so getExtInfo is non-null unless setExtInfo is given null, and
     * the HashMap keeps the profile serializable.
     */
    private Map<String, String> extInfo = new HashMap<>();

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public long getBirth() {
        return birth;
    }

    public void setBirth(long birth) {
        this.birth = birth;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    /**
     * Returns the live map, so puts made through it change this profile.
     */
    public Map<String, String> getExtInfo() {
        return extInfo;
    }

    /**
     * Keeps the caller's map itself. A map that is not serializable here makes serializing the
     * profile fail.
     */
    public void setExtInfo(Map<String, String> extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * Prints only the ids, types, nick, display name and avatar. Signature, gender, the time
     * values and extInfo are left out.
     */
    @Override
    public String toString() {
        return "Profile{" + "targetId=" + targetId + ", " + "accountType=" + accountType + ", " + "bizType=" + bizType + ", " + "nick=" + nick + ", " + "displayName=" + displayName + ", " + "avatarURL=" + avatarURL + "}";
    }
}
