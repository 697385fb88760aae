package com.taobao.taopai.embed;

import com.taobao.login4android.api.Login;
import com.taobao.taopai.common.ITPLoginAdapter;

/**
 * Login adapter on the app's login: the signed-in user's id, empty when nobody is signed in.
 */
public class TBLoginAdapter implements ITPLoginAdapter {

    @Override
    public void login() {
        Login.login(true);
    }

    @Override
    public String getUserId() {
        String userId = Login.getUserId();
        return userId != null ? userId : "";
    }
}
