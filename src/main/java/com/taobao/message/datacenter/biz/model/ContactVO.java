/*
 * Holds a contact's account name, account type and avatar address as public fields.
 */
package com.taobao.message.datacenter.biz.model;

public class ContactVO {
    /**
     * 账号名,
     */
    public String account;
    /**
     * 账号类型,
     */
    public String accountType;
    /**
     * 头像地址 ,
     */
    public String headerUrl;
}
