/*
 * Login adapter holding a user id fixed at construction. login does nothing, so getUserId always
 * returns that id.
 */
package com.taobao.taopai.embed;

import com.taobao.taopai.common.ITPLoginAdapter;

public class SimpleLoginAdapter implements ITPLoginAdapter {
    private String userId;

    public SimpleLoginAdapter(String userId) {
        this.userId = userId;
    }

    @Override
    public void login() {

    }

    @Override
    public String getUserId() {
        return userId;
    }
}
