/*
 * Gives the share bodies that extend it, such as the business card and goods bodies, one set of
 * title, picture url and action url fields on top of the base message body.
 */
package com.taobao.message.extmodel.message.msgbody;

import com.taobao.message.service.inter.message.model.BaseMsgBody;

/**
 * Description : 分享类消息体的公共部分：标题、图片和点击跳转
 */
public class AbstractShareMsgBody extends BaseMsgBody {

    private String title;
    private String picUrl;
    private String actionUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

}
