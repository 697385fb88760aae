// Stand-in for the DingTalk wukong IM SDK: what a sign-in sends.
package com.alibaba.wukong.auth;

public class LoginParams {

    public String bizUserId;
    public String bizNickname;
    public String loginToken;
}
