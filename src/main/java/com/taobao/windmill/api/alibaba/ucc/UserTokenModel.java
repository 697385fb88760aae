/*
 * Holds one user token value for the ucc bridge.
 */
package com.taobao.windmill.api.alibaba.ucc;

public class UserTokenModel {
    /**
     * 用户token,用户中心token
     */
    public String userToken;
}
