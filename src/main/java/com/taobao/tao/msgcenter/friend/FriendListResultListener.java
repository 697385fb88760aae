package com.taobao.tao.msgcenter.friend;

import java.util.ArrayList;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Hears a load of the friend list: the sorted friends, or the failed request when there was no
 * list to fall back on.
 */
public interface FriendListResultListener {
    void onFinish(ArrayList<FriendMember> taoFriendList);

    void onFailed(MtopResponse response);
}
