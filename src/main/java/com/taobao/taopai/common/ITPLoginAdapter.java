/*
 * Two-method adapter that hands login and user id lookup to the host.
 */
package com.taobao.taopai.common;

public interface ITPLoginAdapter {

    /**
     * 检查是否已经登陆，如果没有登陆，跳转到登陆页面
     */
    void login();

    /**
     * 如果已经登陆，返回userId
     * @return
     */
    String getUserId();
}
