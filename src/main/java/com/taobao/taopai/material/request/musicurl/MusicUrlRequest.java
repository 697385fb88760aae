package com.taobao.taopai.material.request.musicurl;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Data object for the music detail call. The mtop layer builds the request's API name, version and
 * parameters from it.
 */
public class MusicUrlRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.alibaba.tspeditor.material.music.detail";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    /**
     * Sessions are required and ecode is not.
     */
    private boolean NEED_SESSION = true;
    /**
     * Stored as long, while MusicUrlParams holds an int that widens on set.
     */
    private long vendorType = 0;
    private String bizScene = null;

    public void setVendorType(long vendorType) {
        this.vendorType = vendorType;
    }

    public long getVendorType() {
        return vendorType;

    }

    /**
     * Zero and null stay in place when a setter is never called.
     */
    private long clientVer = 0;
    private String id = null;
    private String bizLine = null;


    public String getAPI_NAME() {
        return this.API_NAME;
    }

    public String getBizLine() {
        return this.bizLine;
    }

    public String getBizScene() {
        return this.bizScene;
    }

    public long getClientVer() {
        return this.clientVer;
    }

    public String getId() {
        return this.id;
    }

    public String getVERSION() {
        return this.VERSION;
    }

    public boolean isNEED_ECODE() {
        return this.NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return this.NEED_SESSION;
    }

    public void setAPI_NAME(String str) {
        this.API_NAME = str;
    }

    public void setBizLine(String str) {
        this.bizLine = str;
    }

    public void setBizScene(String str) {
        this.bizScene = str;
    }

    public void setClientVer(long j) {
        this.clientVer = j;
    }

    public void setId(String str) {
        this.id = str;
    }

    public void setNEED_ECODE(boolean z) {
        this.NEED_ECODE = z;
    }

    public void setNEED_SESSION(boolean z) {
        this.NEED_SESSION = z;
    }

    public void setVERSION(String str) {
        this.VERSION = str;
    }
}
