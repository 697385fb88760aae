package com.taobao.message.account;

import java.util.Map;

/**
 * 消息 SDK 中的一个账号
 */
public interface IAccount {

    long getUserId();

    String nick();

    /**
     * 账号域名前缀，如 "cntaobao"
     */
    String domain();

    /**
     * 带域名前缀的昵称
     */
    String getLongNick();

    int getAccountType();

    int getTargetType();

    /**
     * 该账号在 identifier 的某个通道上是否已登录
     */
    boolean isLogin(String identifier, String type);

    /**
     * 该账号在 identifier 的某个通道上是否已被踢下线
     */
    boolean checkKickOff(String identifier, String type);

    /**
     * 附加信息（如登录失败的 loginErrorCode / loginErrorMsg、openId）
     */
    Map<String, Object> getExtMap();
}
