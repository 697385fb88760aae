/*
 * Plain result holder; TPGenerateManager fills request and errorMsg and leaves password null.
 */
package com.taobao.share.taopassword.busniess.model;

import com.taobao.share.taopassword.genpassword.model.TPShareContent;

/**
 * 一次口令请求的结果: 请求的内容, 口令 (没有时为空) 和出错信息
 */
public class TPOutputData {
    public TPShareContent request;
    public String password;
    public String errorMsg;
}
