// Stand-in for the tao-password SDK's generated password.
package com.taobao.taopassword.share_sdk.model;

public class PasswordModel {
    public String password;
}
