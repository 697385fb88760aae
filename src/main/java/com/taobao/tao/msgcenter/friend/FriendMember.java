package com.taobao.tao.msgcenter.friend;

import java.io.Serializable;

/**
 * One Taobao friend as the friend list request gives it and the friend table keeps it: display
 * name, head image, user id, phone number, the name's pinyin initials (spells, the sort order),
 * account nick, unique id and, from a friend check, the relation type. Friends sort by spells.
 */
public class FriendMember implements Comparable<FriendMember>, Serializable {
    public String name;
    public String photo;
    public String userId;
    public String phoneNum;
    public String spells;
    public String nick;
    public String uniqueId;
    public Integer relationType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getSpells() {
        return spells;
    }

    public void setSpells(String spells) {
        this.spells = spells;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public Integer getRelationType() {
        return relationType;
    }

    public void setRelationType(Integer relationType) {
        this.relationType = relationType;
    }

    @Override
    public int compareTo(FriendMember another) {
        String mine = spells == null ? "" : spells;
        String theirs = another == null || another.spells == null ? "" : another.spells;
        return mine.compareToIgnoreCase(theirs);
    }
}
