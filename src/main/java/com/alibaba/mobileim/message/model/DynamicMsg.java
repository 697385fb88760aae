/*
 * Extends MessageItem with business fields (title, summary, account, type, uuid, operation type
 * and the id of the originating message), exposed through the IDynamicPackerMsg getters and
 * setters. An instance is built either from a bare id or by copying core fields from an existing
 * MessageItem. isAddOpType and isUpdateType classify it by its opType string. The class also
 * publishes key names, status codes and a fallback JSON template as constants.
 */
package com.alibaba.mobileim.message.model;

import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.model.base.IDynamicPackerMsg;

public class DynamicMsg extends MessageItem implements IDynamicPackerMsg{

    public static final int STATUS_INIT = 0;
    public static final int STATUS_NEED_UPDATE = 1;
    public static final int STATUS_UPDATING = 2;
    public static final int STATUS_UPDATED = 3;
    public static final int STATUS_FIRST_UPDATING = 4;

    // 扩展数据字段标识
    public static final String ADD_EXPAND = "add_expand";

    // 模板内容
    public static final String TEMPLATE_CONTENT = "template_content";

    // 业务公众号ID
    public static final String BIZ_ACCOUNT = "biz_account";

    // 最后更新时间ID
    public static final String RECENT_UPDATE_TIME = "recent_update_time";

    // 消息状态
    public static final String STATUS = "status";

    /**
     * Starts as the literal NOID rather than null, so getOriginMsgId() is non-null until a setter
     * overwrites it; bizAccount likewise starts as an empty string.
     */
    public String originMsgId = "NOID";
    public String title;
    public String summary;
    public String bizAccount = "";
    public String bizType;
    public String bizUuid;
    public String opType;
    public static final String OPTYPE_ADD = "add";
    public static final String OPTYPE_UPDATE = "update";
    /**
     * Public and not final, so any code can replace it. The value is a JSON document with a
     * header, whose title, summary and degrade alternative share one text, and a layout template.
     */
    public static String defaultTemplate = "{\"header\":{\"groupType\":0,\"title\":\"消息类型不支持\",\"summary\":\"消息类型不支持\",\"degrade\":{\"alternative\":\"消息类型不支持\",\"strategy\":{\"default\":0}}},\"template\":{\"data\":{\"body\":{\"f\":[0,0,12,4.18032786885],\"sv\":[{\"f\":[0,0,12,4.18032786885],\"sv\":[{\"cs\":\"box\",\"bc\":\"#FFFFFF\",\"sv\":[{\"bc\":\"#E7E7E7\",\"rds\":0.1475409836,\"cs\":\"box\",\"sv\":[],\"f\":[0,0,2.45901639344,2.45901639344],\"ds\":\"fix\"},{\"cs\":\"box\",\"sv\":[{\"bc\":\"#F2F2F2\",\"cs\":\"box\",\"sv\":[],\"f\":[0,0,8.16393442623,0.68852459016],\"fd\":\"row\",\"ds\":\"fix\"},{\"bc\":\"#F2F2F2\",\"cs\":\"box\",\"sv\":[],\"f\":[0,0.24590163934,8.16393442623,0.68852459016],\"fd\":\"row\",\"ds\":\"fix\"},{\"bc\":\"#F2F2F2\",\"cs\":\"box\",\"sv\":[],\"f\":[0,0.34426229508,8.16393442623,0.49180327868],\"fd\":\"row\",\"ds\":\"fix\"}],\"ds\":\"flex\",\"f\":[0.39344262295,0,8.16393442623,2.45901639344]}],\"ds\":\"flex\",\"fd\":\"row\",\"f\":[0.49180327868,0.49180327868,11.0163934426,2.45901639344]},{\"cs\":\"box\",\"bc\":\"#F2F2F2\",\"sv\":[],\"ds\":\"fix\",\"f\":[0.49180327868,3.31967213115,2.45901639344,0.49180327868]}],\"bc\":\"#ffffff\",\"ds\":\"fix\",\"cs\":\"box\",\"ac\":[]}],\"cs\":\"box\",\"rds\":0.59016393442,\"bc\":\"#00FFFFFF\",\"ac\":[],\"ds\":\"fix\"},\"layout\":\"side\"},\"id\":20014}}";

    /**
     * TextUtils.equals is null-safe, so with opType unset both this and isUpdateType return false.
     * The match is case-sensitive, so Add matches neither.
     */
    public boolean isAddOpType() {
        return TextUtils.equals(OPTYPE_ADD, opType);
    }

    public boolean isUpdateType() {
        return TextUtils.equals(OPTYPE_UPDATE, opType);
    }

    public DynamicMsg(long msgId) {
        super(msgId);
    }

    /**
     * Copies only msgId, authorId, time, tribeType, subType, content and read status. Every other
     * field keeps its default, including the millisecond send time that compareTo uses, the
     * extension map and the show type, and no DynamicMsg field is taken from the source. A null
     * argument throws NullPointerException at the first getter.
     */
    public DynamicMsg(MessageItem msgItem) {
        setMsgId(msgItem.getMsgId());
        setAuthorId(msgItem.getAuthorId());
        setTime(msgItem.getTime());
        setTribeType(msgItem.getTribeType());
        setSubType(msgItem.getSubType());
        setContent(msgItem.getContent());
        setMsgReadStatus(msgItem.getMsgReadStatus());
    }

    @Override
    public String getBizType() {
        return bizType;
    }

    @Override
    public String getBizAccount() {
        return bizAccount;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setBizAccount(String bizAccount) {
        this.bizAccount = bizAccount;
    }

    @Override
    public void setBizUuid(String bizUuid) {
        this.bizUuid = bizUuid;
    }

    @Override
    public void setOpType(String opType) {
        this.opType = opType;
    }

    @Override
    public void setOriginMsgId(String originMsgId) {
        this.originMsgId = originMsgId;
    }

    @Override
    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    @Override
    public String getBizUuid() {
        return bizUuid;
    }

    @Override
    public String getOpType() {
        return opType;
    }

    @Override
    public String getOriginMsgId() {
        return originMsgId;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
