/*
 * MTOP request body for the music detail call: it names the API and version, sets the encode and
 * session flags, and carries the id, vendor type, biz line, biz scene and client version that
 * MusicUrlBusiness copies from its params.
 */
package com.taobao.taopai.material.request.musicurl;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MusicUrlRequest implements IMTOPDataObject {
    /**
     * API name and version default here; the setters below can replace them per instance.
     */
    private String API_NAME = "mtop.alibaba.tspeditor.material.music.detail";
    private String VERSION = "1.0";
    /**
     * Defaults: no ecode, but a session is required.
     */
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    /**
     * Kept as long although MusicUrlParams holds an int, so the value is widened when set.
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
     * Stays 0 and the strings stay null unless a setter is called.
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
}
