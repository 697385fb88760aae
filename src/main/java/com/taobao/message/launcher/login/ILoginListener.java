package com.taobao.message.launcher.login;

/**
 * The launcher's login listener (see com.taobao.message.login.ILoginListener).
 */
public interface ILoginListener extends com.taobao.message.login.ILoginListener {
}
