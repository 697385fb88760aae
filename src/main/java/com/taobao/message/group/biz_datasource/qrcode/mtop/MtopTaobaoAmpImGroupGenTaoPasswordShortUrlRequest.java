/*
 * Describes one MTOP call that takes a target url, a title and a picture url. The API name,
 * version and two flags are fixed fields with getters only, and the three inputs stay null until
 * set.
 */
package com.taobao.message.group.biz_datasource.qrcode.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request for the short link of a group's share url.
 */
public class MtopTaobaoAmpImGroupGenTaoPasswordShortUrlRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.taobao.amp.im.group.genTaoPasswordShortUrl";
    private String VERSION = "1.0";
    /**
     * Both flags have getters and no setters, so every request reports NEED_ECODE false and
     * NEED_SESSION true.
     */
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    /**
     * Left null unless setTargetUrl is called, as are title and picUrl.
     */
    private String targetUrl = null;
    private String title = null;
    private String picUrl = null;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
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

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
