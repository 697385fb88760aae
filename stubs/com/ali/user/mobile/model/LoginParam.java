// Stand-in for the sign-in SDK (com.ali.user): the parameters of one login: account, token and passed-through extras.
package com.ali.user.mobile.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 一次登录的参数：账号、令牌，以及透传的扩展参数
 */
public class LoginParam implements Serializable {
    public String loginAccount;
    public String token;
    public Map<String, String> externParams;
}
