/*
 * Message item for dynamic card content. It extends MessageItem with business identifiers, an add
 * or update operation type, the id of the message it derives from, and title and summary text.
 * Status codes, map key names and a default card template sit alongside as constants. The copy
 * constructor moves only core message fields from an existing MessageItem.
 */
package com.taobao.message.datasdk.ext.wx.model;

import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.model.base.IDynamicPackerMsg;

public class DynamicMsg extends MessageItem implements IDynamicPackerMsg {

    /**
     * Default card as JSON: a header with group type, title, summary and a degrade strategy, plus
     * a template holding a nested box layout. It is a public non-final static, so any code can
     * reassign it.
     */
    public static String defaultTemplate = "{\"header\":{\"groupType\":0,\"title\":\"消息类型不支持\",\"summary\":\"消息类型不支持\",\"degrade\":{\"alternative\":\"消息类型不支持\",\"strategy\":{\"default\":0}}},\"template\":{\"data\":{\"body\":{\"f\":[0,0,12,4.18032786885],\"sv\":[{\"f\":[0,0,12,4.18032786885],\"sv\":[{\"cs\":\"box\",\"bc\":\"#FFFFFF\",\"sv\":[{\"bc\":\"#E7E7E7\",\"rds\":0.1475409836,\"cs\":\"box\",\"sv\":[],\"f\":[0,0,2.45901639344,2.45901639344],\"ds\":\"fix\"},{\"cs\":\"box\",\"sv\":[{\"bc\":\"#F2F2F2\",\"cs\":\"box\",\"sv\":[],\"f\":[0,0,8.16393442623,0.68852459016],\"fd\":\"row\",\"ds\":\"fix\"},{\"bc\":\"#F2F2F2\",\"cs\":\"box\",\"sv\":[],\"f\":[0,0.24590163934,8.16393442623,0.68852459016],\"fd\":\"row\",\"ds\":\"fix\"},{\"bc\":\"#F2F2F2\",\"cs\":\"box\",\"sv\":[],\"f\":[0,0.34426229508,8.16393442623,0.49180327868],\"fd\":\"row\",\"ds\":\"fix\"}],\"ds\":\"flex\",\"f\":[0.39344262295,0,8.16393442623,2.45901639344]}],\"ds\":\"flex\",\"fd\":\"row\",\"f\":[0.49180327868,0.49180327868,11.0163934426,2.45901639344]},{\"cs\":\"box\",\"bc\":\"#F2F2F2\",\"sv\":[],\"ds\":\"fix\",\"f\":[0.49180327868,3.31967213115,2.45901639344,0.49180327868]}],\"bc\":\"#ffffff\",\"ds\":\"fix\",\"cs\":\"box\",\"ac\":[]}],\"cs\":\"box\",\"rds\":0.59016393442,\"bc\":\"#00FFFFFF\",\"ac\":[],\"ds\":\"fix\"},\"layout\":\"side\"},\"id\":20014}}";
    public static final String OPTYPE_ADD = "add";
    public static final String OPTYPE_UPDATE = "update";
    public static final String RECENT_UPDATE_TIME = "recent_update_time";
    public static final String STATUS = "status";
    /**
     * The numeric order is not a sequence: first-updating is 4, above updated at 3.
     */
    public static final int STATUS_FIRST_UPDATING = 4;
    public static final int STATUS_INIT = 0;
    public static final int STATUS_NEED_UPDATE = 1;
    public static final int STATUS_UPDATED = 3;
    public static final int STATUS_UPDATING = 2;
    public static final String TEMPLATE_CONTENT = "template_content";
    public static final String ADD_EXPAND = "add_expand";
    public static final String BIZ_ACCOUNT = "biz_account";
    /**
     * bizAccount starts as "" and originMsgId as "NOID" rather than null; the other String fields
     * start as null.
     */
    public String bizAccount = "";
    public String bizType;
    public String bizUuid;
    public String opType;
    public String originMsgId = "NOID";
    public String summary;
    public String title;

    public DynamicMsg(long id) {
        super(id);
    }

    public String getBizAccount() {
        return this.bizAccount;
    }

    public String getBizType() {
        return this.bizType;
    }

    public String getBizUuid() {
        return this.bizUuid;
    }

    public String getOpType() {
        return this.opType;
    }

    public String getOriginMsgId() {
        return this.originMsgId;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isAddOpType() {
        // The literals match OPTYPE_ADD and OPTYPE_UPDATE; TextUtils.equals returns false for a
        // null opType instead of throwing.
        return TextUtils.equals("add", this.opType);
    }

    public boolean isUpdateType() {
        return TextUtils.equals("update", this.opType);
    }

    public void setBizAccount(String bizAccount) {
        this.bizAccount = bizAccount;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setBizUuid(String bizUuid) {
        this.bizUuid = bizUuid;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    public void setOriginMsgId(String originMsgId) {
        this.originMsgId = originMsgId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Runs the no-argument MessageItem constructor, then copies msg id, author id, time, tribe
     * type, sub type, content and read status. The millisecond send time used by compareTo, the
     * ext info map and every DynamicMsg field keep their defaults.
     */
    public DynamicMsg(MessageItem messageItem) {
        setMsgId(messageItem.getMsgId());
        setAuthorId(messageItem.getAuthorId());
        setTime(messageItem.getTime());
        setTribeType(messageItem.getTribeType());
        setSubType(messageItem.getSubType());
        setContent(messageItem.getContent());
        setMsgReadStatus(messageItem.getMsgReadStatus());
    }
}
