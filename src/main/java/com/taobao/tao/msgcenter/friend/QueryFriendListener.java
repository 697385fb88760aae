package com.taobao.tao.msgcenter.friend;

/**
 * Hears a friend check (FriendsOperation.queryFriend): the locally kept answer first, then the
 * server's, or the error.
 */
public interface QueryFriendListener {
    void onLocalReturn(boolean isFriend, FriendMember userInfo);

    void onServerSuccess(boolean isFriend, FriendMember userInfo);

    void onError(String errorCode, String errorMsg);
}
