/*
 * Contact record that extends the IM base model with account, phone, display, avatar and channel
 * details. Deprecated helpers read notify and subscribe flags from the bits of status.
 */
package com.taobao.message.model;

import android.support.annotation.Keep;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class ContactModel extends BaseIMModel {
    private static final long serialVersionUID = -2100639071651262817L;
    public String account; // 账户名
    public String phoneNum; // 手机号
    public String displayName; // 显示名称
    public String headImg; // 头像
    public String accountUrl; // 自己展示页 Url
    public String spells; // 本机联系人全拼
    public long userId;
    public String info;
    /**
     * Stays -1 until an account type is set.
     */
    public int accountType = -1; // 账户类型
    public int bizSubId;
    public int channelID; // 判断是否微信帐号[1:微信]
    @Deprecated
    public String actionUrl; // Action Url
    public Map<String, String> ext = new HashMap<String, String>();
    public String tag;// 备注
    public List<String> linkGroup;
    public String uType;

    @Deprecated
    public int friend = 0;// 好友标志 1 两边有关系，是好友 2 有手机号，无关系，陌生人 0 无关系

    public static final int FRIENT_TYPE_NONE = 0;// 0 无关系
    public static final int FRIENT_TYPE_NORMAL = 1;// 1 两边有关系，是好友
    public static final int FRIENT_TYPE_STRANGER = 2;// 2 有手机号，无关系，陌生人



    public int status;

    /**
     * Shift binds tighter than &, so this tests bit 1. Status 6 (binary 110) gives true and status
     * 1 gives false.
     */
    @Deprecated
    public boolean isSubScribe() {
        return (1 & status >> 1) == 1;
    }

    /**
     * Tests bit 0, so status 6 gives false and status 1 gives true.
     */
    @Deprecated
    public boolean istNotify() {
        return (1 & status) == 1;
    }

    /**
     * Tests bit 2, so status 4 or 6 gives true.
     */
    @Deprecated
    public boolean isEnableSubScribe() {
        return (1 & status >> 2) == 1;
    }
}
