package com.taobao.tao.msgcenter.mtop;

import com.taobao.tao.msgcenter.friend.FriendMember;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * One page of the friend list: the friends, the page it is, whether another follows and how many
 * friends there are in all.
 */
public class ComTaobaoRedbullContactsReadfriendsResponseData implements IMTOPDataObject {
    private FriendMember[] friendList = new FriendMember[0];
    private int currentPage;
    private boolean havNextPage;
    private int totalCount;

    public FriendMember[] getFriendList() {
        return friendList;
    }

    public void setFriendList(FriendMember[] friendList) {
        this.friendList = friendList;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public boolean getHavNextPage() {
        return havNextPage;
    }

    public void setHavNextPage(boolean havNextPage) {
        this.havNextPage = havNextPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
