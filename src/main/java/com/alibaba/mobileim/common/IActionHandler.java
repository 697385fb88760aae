package com.alibaba.mobileim.common;

/**
 * Takes the server's pushed actions of one kind (account, message, conversation) for a user: the
 * action's command id, the backend (biz) type it came on, its packed data and its version.
 */
public interface IActionHandler {

    void handleAction(String userId, int backendType, int actionType, byte[] reqData, long version);
}
