/*
 * Request for the share panel setup of one business. bizCode picks the business, together with the
 * target url, the title and the template parameters as a single string. API_NAME and VERSION name
 * the server api that this object stands for.
 */
package com.taobao.tao.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 取一个业务的分享面板配置的请求
 */
public class GetPanelInfoRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.taobao.sharepassword.getPanelInfo";
    public String VERSION = "1.0";
    /**
     * The call asks for neither ecode nor a signed-in session.
     */
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
    private String bizCode;
    private String targetUrl;
    private String title;
    private String templateParams;

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTemplateParams() {
        return templateParams;
    }

    public void setTemplateParams(String templateParams) {
        this.templateParams = templateParams;
    }
}
