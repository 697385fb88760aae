/*
 * Share panel setup as the panel request returns it. It holds the business code, the template id
 * and its parameters, the channel and tool lists, whether friends are shown, and a promotion url.
 * It is plain data with a getter and setter for each field.
 */
package com.taobao.tao.request;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 服务端给的分享面板配置: 模板和它的参数, 渠道和工具列表, 是否显示好友, 推广位
 */
public class GetPanelInfoResponseData implements IMTOPDataObject {
    private String bizCode;
    private String templateId;
    /**
     * Unlike the request's string, this is an Object, so it keeps whatever JSON shape the server
     * sent.
     */
    private Object templateParams;
    /**
     * This is null when the response has no channel list; the same holds for toolList.
     */
    private List<String> channelList;
    private List<String> toolList;
    /**
     * This is a primitive, so a response without the field reads as false.
     */
    private boolean showFriend;
    private String promotionUrl;

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public Object getTemplateParams() {
        return templateParams;
    }

    public void setTemplateParams(Object templateParams) {
        this.templateParams = templateParams;
    }

    public List<String> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<String> channelList) {
        this.channelList = channelList;
    }

    public List<String> getToolList() {
        return toolList;
    }

    public void setToolList(List<String> toolList) {
        this.toolList = toolList;
    }

    public boolean getShowFriend() {
        return showFriend;
    }

    public void setShowFriend(boolean showFriend) {
        this.showFriend = showFriend;
    }

    public String getPromotionUrl() {
        return promotionUrl;
    }

    public void setPromotionUrl(String promotionUrl) {
        this.promotionUrl = promotionUrl;
    }
}
