// Stand-in for the DingTalk wukong IM SDK: the users the engine knows (the signed-in one and those it was told of), kept in memory.
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.auth.AuthInfo;
import com.alibaba.wukong.auth.AuthService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserService {

    private final AuthService mAuthService;
    private final Map<Long, User> mUsers = new ConcurrentHashMap<>();

    UserService(AuthService authService) {
        this.mAuthService = authService;
    }

    public void getLocalUser(Callback<User> callback, long openId) {
        User user = mUsers.get(openId);
        AuthInfo self = mAuthService.getAuthInfo();
        if (user == null && self != null && self.getOpenId() == openId) {
            user = new User(openId, self.getNickname());
        }
        if (user == null) {
            callback.onException("-1", "user not found: " + openId);
        } else {
            callback.onSuccess(user);
        }
    }

    /** no user server: the same as the local lookup */
    public void getUser(Callback<User> callback, long openId) {
        getLocalUser(callback, openId);
    }
}
