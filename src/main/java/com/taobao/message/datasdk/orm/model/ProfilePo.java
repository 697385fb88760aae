/*
 * Plain holder for one profile row, with no logic and no checks. Identity fields, display fields,
 * two time values and an extInfo map are set through the thirteen-argument constructor or through
 * setters. Getters return fields as they are, so reference fields, the map included, are shared
 * with callers.
 */
package com.taobao.message.datasdk.orm.model;

import java.util.Map;

/**
 * 账号资料表的一行：按 (profileId, accountType, bizType, identityType) 定位。
 */
public class ProfilePo {

    /**
     * Boxed, so it can be null; the no-argument constructor leaves it null.
     */
    private Long id;

    /**
     * This and the next three Strings together form the lookup key named in the class comment; all
     * four are plain Strings, so nothing stops them being passed in the wrong order.
     */
    private String profileId;

    private String identityType;

    private String accountType;

    private String bizType;

    private String nick;

    private String displayName;

    private String avatarURL;

    private String signature;

    private String gender;

    /**
     * Primitive, so it is 0 when built with the no-argument constructor and never set.
     */
    private long birthTime;

    /**
     * Also primitive and 0 by default, so 0 cannot be told apart from a time that was never set.
     */
    private long modifyTime;

    /**
     * Held by reference; changes made through the caller's map show up in this entity.
     */
    private Map<String, String> extInfo;

    public ProfilePo() {
    }

    /**
     * The order is id, profileId, identityType, accountType, bizType, then the display strings,
     * birthTime, modifyTime and extInfo. Ten String arguments in a row mean a swap still compiles.
     */
    public ProfilePo(Long id, String profileId, String identityType, String accountType, String bizType, String nick, String displayName, String avatarURL, String signature, String gender, long birthTime, long modifyTime, Map<String, String> extInfo) {
        this.id = id;
        this.profileId = profileId;
        this.identityType = identityType;
        this.accountType = accountType;
        this.bizType = bizType;
        this.nick = nick;
        this.displayName = displayName;
        this.avatarURL = avatarURL;
        this.signature = signature;
        this.gender = gender;
        this.birthTime = birthTime;
        this.modifyTime = modifyTime;
        this.extInfo = extInfo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getIdentityType() {
        return identityType;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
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

    public long getBirthTime() {
        return birthTime;
    }

    public void setBirthTime(long birthTime) {
        this.birthTime = birthTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * Returns the stored map itself, so a caller that edits it edits this entity.
     */
    public Map<String, String> getExtInfo() {
        return extInfo;
    }

    /**
     * Stores the given map as is; a null argument sets extInfo to null.
     */
    public void setExtInfo(Map<String, String> extInfo) {
        this.extInfo = extInfo;
    }

}
