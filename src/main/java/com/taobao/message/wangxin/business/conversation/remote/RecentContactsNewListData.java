/*
 * Holds the newer recent-contacts payload: contacts split into user and official lists, a buyer
 * flag, three sync ids, the search time and btime. Every numeric field is primitive, so an unset
 * value reads 0.
 */
package com.taobao.message.wangxin.business.conversation.remote;

import java.io.Serializable;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 云适配的实例MTOP请求返回对象
 * 代表一个联系人列表或联系人最后一条消息的结构体
 */
public class RecentContactsNewListData implements Serializable,IMTOPDataObject{

    private static final long serialVersionUID = 1L;

    /**
     * 普通用户列表
     */
    private List<ContactAmpUser> userList;

    /**
     * 官方帐号列表
     */
    private List<ContactAmpUser> officialList;

    /**
     * 会话列表中是否包含了买家
     */
    private boolean isReceiveBuyer;

    /**
     * The three sync ids are primitive longs with no setter checks. Any value, including 0 when
     * never set, is returned as stored.
     */
    private long userXSyncId;

    private long userSyncId;

    private long groupSyncId;

    /**
     * 本次请求的搜索时间
     */
    private int searchTime;

    /**
     * Unlike the request's default of -1, btime here starts at 0 because it has no initializer.
     */
    private long btime;

    public List<ContactAmpUser> getUserList() {
        return userList;
    }

    public void setUserList(List<ContactAmpUser> userList) {
        this.userList = userList;
    }

    public List<ContactAmpUser> getOfficialList() {
        return officialList;
    }

    public void setOfficialList(List<ContactAmpUser> officialList) {
        this.officialList = officialList;
    }

    /**
     * Two accessor pairs read and write the same isReceiveBuyer field:
     * getIsReceiveBuyer/setIsReceiveBuyer here and isReceiveBuyer/setReceiveBuyer below. A value
     * set through either pair is visible through both.
     */
    public boolean getIsReceiveBuyer() {
        return isReceiveBuyer;
    }

    public void setIsReceiveBuyer(boolean isReceiveBuyer) {
        this.isReceiveBuyer = isReceiveBuyer;
    }

    public long getUserXSyncId() {
        return userXSyncId;
    }

    public void setUserXSyncId(long userXSyncId) {
        this.userXSyncId = userXSyncId;
    }

    public long getUserSyncId() {
        return userSyncId;
    }

    public void setUserSyncId(long userSyncId) {
        this.userSyncId = userSyncId;
    }

    public long getGroupSyncId() {
        return groupSyncId;
    }

    public void setGroupSyncId(long groupSyncId) {
        this.groupSyncId = groupSyncId;
    }

    public int getSearchTime() {
        return searchTime;
    }

    public void setSearchTime(int searchTime) {
        this.searchTime = searchTime;
    }

    public long getBtime() {
        return btime;
    }

    public void setBtime(long btime) {
        this.btime = btime;
    }

    public boolean isReceiveBuyer() {
        return isReceiveBuyer;
    }

    public void setReceiveBuyer(boolean receiveBuyer) {
        isReceiveBuyer = receiveBuyer;
    }
}
