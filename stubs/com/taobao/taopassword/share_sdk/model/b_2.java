// Stand-in for the tao-password SDK's password share result (obfuscated name b): a the request, d the share url, f the password url.
package com.taobao.taopassword.share_sdk.model;

public class b_2 {
    public ALCreatePassWordModel a;
    public String d;
    public String f;
}
