package com.taobao.tao.msgcenter.friend;

import org.json.JSONObject;

/**
 * Hears a friend operation (FriendsOperation's ADD, DELETE, ...): the server's answer, or the
 * message to show when it failed. A caller hears only what it needs.
 */
public interface FriendsOperationListener {
    default void onSuccess(int operation, JSONObject response) {
    }

    default void onFailure(int operation, String failureMessage) {
    }
}
