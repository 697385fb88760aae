package com.taobao.messagesdkwrapper.messagesdk.login.host;

import android.support.annotation.Keep;

/**
 * 登录宿主实现
 */
@Keep
public interface ILoginHost {
}
