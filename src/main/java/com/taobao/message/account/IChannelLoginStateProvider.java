package com.taobao.message.account;

/**
 * 某个消息通道的登录状态，按 identifier 与通道注册在 GlobalContainer 中
 */
public interface IChannelLoginStateProvider {
    boolean isLogin();
}
