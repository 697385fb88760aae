package com.taobao.message.account;

import com.taobao.message.kit.callback.CallBack1;

/**
 * 宿主的登录状态：按 identifier 与通道（im_cc、im_bc、im_dingtalk…）注册在 GlobalContainer 中
 */
public interface ILoginStateAdapter {

    boolean isLogin(String identifier, String type);

    /**
     * 申请登录 token（给 IM 通道做授权登录）
     */
    void applyToken(CallBack1 callback);

    String getSid();

    /**
     * 发起宿主登录；notifyLogout 为 true 时先通知登出
     */
    void login(boolean notifyLogout);
}
