/*
 * Holds the parsed fields of a template message as plain state on top of MessageItem. It
 * implements ITemplatePackerMsg, so the packer reads and writes these fields through that
 * interface. Each member is a field or its getter or setter, with no checks and no derived values:
 * strings stay null and numbers stay 0 until a setter runs.
 */
package com.alibaba.mobileim.message.template;

import com.taobao.message.datasdk.ext.wx.model.MessageItem;
import com.taobao.message.datasdk.ext.wx.model.base.ITemplatePackerMsg;

/**
 * A template message (sub type 65): its template (id, layout, data), texts, icon, backgrounds,
 * action and expiry, as TemplateMsgPacker reads them from the message's JSON; the degrade text is
 * the message item's own.
 */
public class TemplateMsg extends MessageItem implements ITemplatePackerMsg {

    /**
     * A text of its own, kept apart from the degrade text that the message item holds.
     */
    private String summary;
    /**
     * The template content as a string; nothing here parses or checks it.
     */
    private String tmp;
    private String title;
    private String action;
    private String data;
    /**
     * The template id as an int. Until it is set it reads 0, which cannot be told apart from a
     * real id of 0.
     */
    private int tmpid;
    private String icon;
    private String usertrackArgs;
    private String layout;
    /**
     * The only floating-point field; it is stored as given, with no range check.
     */
    private double wd;
    /**
     * The three backgrounds are independent strings, and nothing requires all of them or none of
     * them to be set.
     */
    private String bgLeft;
    private String bgRight;
    private String bgCenter;
    /**
     * The group is kept as both a string id and an int type, each settable on its own with no
     * check that they match.
     */
    private String groupid;
    private int groupType;
    /**
     * An int holding whatever value the packer writes; it is 0 until set.
     */
    private int expireTime;
    /**
     * A string naming the kind of degrade, separate from the degrade text itself.
     */
    private String degradeType;

    /**
     * Only the id goes to MessageItem, so every template field starts unset and is filled in by
     * the setters afterwards.
     */
    public TemplateMsg(long id) {
        super(id);
    }

    @Override
    public String getSummary() {
        return summary;
    }

    @Override
    public void setSummary(String summary) {
        this.summary = summary;
    }

    @Override
    public String getTmp() {
        return tmp;
    }

    @Override
    public void setTmp(String tmp) {
        this.tmp = tmp;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public String getData() {
        return data;
    }

    @Override
    public void setData(String data) {
        this.data = data;
    }

    @Override
    public int getTmpid() {
        return tmpid;
    }

    @Override
    public void setTmpid(int tmpid) {
        this.tmpid = tmpid;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public String getUsertrackArgs() {
        return usertrackArgs;
    }

    @Override
    public void setUsertrackArgs(String usertrackArgs) {
        this.usertrackArgs = usertrackArgs;
    }

    @Override
    public String getLayout() {
        return layout;
    }

    @Override
    public void setLayout(String layout) {
        this.layout = layout;
    }

    @Override
    public double getWd() {
        return wd;
    }

    @Override
    public void setWd(double wd) {
        this.wd = wd;
    }

    @Override
    public String getBgLeft() {
        return bgLeft;
    }

    @Override
    public void setBgLeft(String bgLeft) {
        this.bgLeft = bgLeft;
    }

    @Override
    public String getBgRight() {
        return bgRight;
    }

    @Override
    public void setBgRight(String bgRight) {
        this.bgRight = bgRight;
    }

    @Override
    public String getBgCenter() {
        return bgCenter;
    }

    @Override
    public void setBgCenter(String bgCenter) {
        this.bgCenter = bgCenter;
    }

    @Override
    public String getGroupid() {
        return groupid;
    }

    @Override
    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    @Override
    public int getGroupType() {
        return groupType;
    }

    @Override
    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    @Override
    public int getExpireTime() {
        return expireTime;
    }

    @Override
    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    @Override
    public String getDegradeType() {
        return degradeType;
    }

    @Override
    public void setDegradeType(String degradeType) {
        this.degradeType = degradeType;
    }
}
