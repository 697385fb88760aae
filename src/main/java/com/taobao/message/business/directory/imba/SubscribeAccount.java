/*
 * Serializable account record that the relation and profile code fill in and the list row reads
 * from. Most state fields are strings holding "0" or "1". Each boolean helper compares against a
 * string literal, so null or any other value reads as false. The isValid helpers return true only
 * for "0" or "1", which lets callers tell a known off state apart from a field that was never set.
 */
package com.taobao.message.business.directory.imba;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SubscribeAccount implements Serializable, IMTOPDataObject {

    public String id; //id
    public String name; //名称
    public String headPic; //头像图片地址
    public String desc; //简介
    public String index; //首字母
    public String icon; //头像icon
    public long subscribeTime; //关注时间

    public String subScribeStatus; //关注状态 1为已关注，0为未关注，-1为不可更改 ，展示取消关注 icon
    public String subScribeType; //关注可操作状态 subscribeType: -1（不显示状态按钮） 0（转订阅按钮不可用） 1（可操作）
    public String pushStatus; //消息通知状态 1为已订阅，0为未订阅
    public String tag; //是否被推荐显示
    public String accountUrl;
    public String accountUrlDes;
    public String accountDes;//account desc
    public int accountSubType;//0=first 1=general
    public int accountType;//2=old type jump H5 or Native  5=new type jump native
    public String isShowInContacts;
    public String notReceived;
    public String jumpUrl;//imba跳转地址
    /**
     * Initialized here so that ImbaDataManager can putAll relation ext info into it without
     * creating the map first.
     */
    public Map<String, String> states = new HashMap<String, String>();//imba业务状态

    public boolean isEnableSubscribe() {
        return "1".equals(subScribeType);
    }

    public boolean isValidSubscribe() {
        return "0".equals(subScribeStatus) || "1".equals(subScribeStatus);
    }

    public boolean isSubscribe() {
        return "1".equals(subScribeStatus);
    }

    public boolean isValidNotify() {
        return "0".equals(pushStatus) || "1".equals(pushStatus);
    }

    public boolean isNotify() {
        return "1".equals(pushStatus);
    }

    public boolean isRecommand() {
        return "1".equals(tag);
    }

    public boolean isValidNotReceived(){
        return "0".equals(notReceived) || "1".equals(notReceived);
    }

    public boolean isNotReceived(){
        return "1".equals(notReceived);
    }

    /**
     * True only when the field is exactly "1"; null, empty or any other value gives false.
     */
    public boolean isShowInContacts(){
        return !TextUtils.isEmpty(isShowInContacts) && "1".equals(isShowInContacts);
    }
}
