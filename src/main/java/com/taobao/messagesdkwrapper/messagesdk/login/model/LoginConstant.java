package com.taobao.messagesdkwrapper.messagesdk.login.model;

import android.support.annotation.Keep;

/**
 * 登录常量
 */
@Keep
public class LoginConstant {
}
