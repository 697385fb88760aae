/*
 * Conversation record that extends the IM base model with channel and business type, display text
 * and images, last and unread message codes, and unread counters. It also holds reminder, send and
 * mention state, a draft, and an optional list of grouped conversations.
 */
package com.taobao.message.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationModel extends BaseIMModel {

    public long id;

    public int channelID; // 频道ID
    public ConversationType conversationType;

    public String bizType; // 业务类型
    public String bizSubType; // 业务二级类型,cvsType
    public long bizSubId; // 子账户id
    public int bizIdentity; // 是否是临时会话

    public String conversationSubType; // 会话子类型
    public String title; // 标题 weex会话用的title

    public String picUrl; // 左边图片 weex会话用

    public long lastContactTime; // 与好友最后的联络时间

    public String lastMessageCode; // 最后一条聊天记录的ccode
    public String unReadMessageCode; // 会话中未读第一条消息code
    public String lastSendMessageCode; // 会话中自己发送最后一条消息的ccode

    public String unReadAtMessageCode; // 会话中未读被@第一条消息code

    public int unReadMessageNum; // 未读消息总数
    public int unReadDialogSessionNum; // 群组龙计数字段
    public int unReadGoodListNum; // 未读代发商品数目
    public int unReadGoodsNum = 0; // 会话中未读商品数目
    /**
     * Together with the defaults below, a new model has reminders on, send state SUCCESS, mention
     * NONE and isHasMsg true.
     */
    public RemindType remindType = RemindType.REMIND;

    public boolean isHasMsg = true;

    public String lastContactContent; // 最后一次联络的内容

    public String lastMessageExt;
    /**
     * Starts as an empty map rather than null, so entries can be added without a null check;
     * pluginsInfo does the same.
     */
    public Map<String, String> ext = new HashMap<String, String>();
    public String tag; // 采购供应商裸聊列表状态标示

    public String actionUrl; // 进入会话界面Url

    public SendStateEnum sendState = SendStateEnum.SUCCESS;
    public String conversationDraft; // 会话草稿
    public long lastSendMessageTime; // 采购供应商裸聊最近聊天时间
    public List<ConversationModel> conversationModels; // 对于一些分组的会话，通过该参数存放分组内的会话
    public String gradientColorStart; // 渐变背景色start
    public String gradientColorEnd; // 渐变背景色end

    public boolean isVideoPlayed; // 视频 模板是否播放中状态

    public String conversationFeature;
    public String style;

    public ATType atType = ATType.NONE;
    /**
     * Stays zero until a visit time is recorded.
     */
    public long lastVisitTime = 0;
    public Map<String, Object> pluginsInfo = new HashMap<>();


    public enum RemindType {
        REMIND, UNREMIND;
    }

    public enum SendStateEnum {
        SUCCESS, FAIL, SENDING;
    }

    /**
     * Mention state: no mention, the user was mentioned, or everyone was mentioned.
     */
    public enum ATType {
        NONE, AT_YOU, AT_ALL;
    }

}
