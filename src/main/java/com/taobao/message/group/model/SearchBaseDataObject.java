/*
 * A base class holding two search keys, a name and a nickname, as plain properties;
 * MsgCenterFriendDataObject extends it to carry them alongside a friend.
 */
package com.taobao.message.group.model;

/**
 * 搜索抽象基类,用于搜索消息中群聊天,群,好友的关键字存储
 */
public class SearchBaseDataObject {
    private String searchName;
    private String searchNickName;

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public String getSearchNickName() {
        return searchNickName;
    }

    public void setSearchNickName(String searchNickName) {
        this.searchNickName = searchNickName;
    }
}
