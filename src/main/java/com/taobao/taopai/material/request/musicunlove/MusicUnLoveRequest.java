/*
 * Holds the values of one unlike call, with a getter and a setter for every field, so unlike the
 * other request bodies here even the API name, version and need flags can be changed after
 * construction. MusicUnLoveBusiness fills the biz line, biz scene, client version, id and vendor
 * type and leaves the rest at their starting values.
 */
package com.taobao.taopai.material.request.musicunlove;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request body for the music unlike API; its field names and values are what the request carries.
 */
public class MusicUnLoveRequest implements IMTOPDataObject {
    /**
     * Endpoint name and version that select the server API.
     */
    private String API_NAME = "mtop.alibaba.tspeditor.material.music.unlike";
    private String VERSION = "1.0";
    /**
     * Both flags are on because liking is tied to the signed-in user.
     */
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    //请求的参数列表
    private long vendorType = 0L;
    private String bizScene = null;
    private long clientVer = 0L;
    /**
     * The music id travels as a string, taken from MusicUnLoveParams.getMusicId; it stays null
     * when no id is set.
     */
    private String id = null;
    private String bizLine = null;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public String getBizLine() {
        return bizLine;
    }

    public String getBizScene() {
        return bizScene;
    }

    public long getClientVer() {
        return clientVer;
    }

    public String getId() {
        return id;
    }

    public String getVERSION() {
        return VERSION;
    }

    public long getVendorType() {
        return vendorType;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    /**
     * MusicUnLoveBusiness never calls this or the version and need-flag setters; a change made
     * through them applies to this one instance only.
     */
    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public void setBizLine(String bizLine) {
        this.bizLine = bizLine;
    }

    public void setBizScene(String bizScene) {
        this.bizScene = bizScene;
    }

    public void setClientVer(long clientVer) {
        this.clientVer = clientVer;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    /**
     * Set from MusicUnLoveParams.getVendorType; without it the body carries 0.
     */
    public void setVendorType(long vendorType) {
        this.vendorType = vendorType;
    }
}
