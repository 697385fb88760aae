/*
 * Plain data object for the music report mtop call, passed to RemoteBusiness.build. The upper-case
 * fields hold the API name, the version "1.0" and two flags, NEED_ECODE and NEED_SESSION, which
 * are both true by default. The remaining fields carry the report values and stay 0 or null until
 * set. Every field has a public getter and setter, and the boolean getters use the is prefix.
 */
package com.taobao.taopai.material.request.musicreport;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MusicReportRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.alibaba.tspeditor.material.music.report";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = true;

    private boolean NEED_SESSION = true;

    /**
     * Stored as a long although MusicReportParams supplies an int, which the setter widens.
     */
    private long vendorType = 0;

    private String bizScene = null;

    private long clientVer = 0;

    private String id = null;

    private String bizLine = null;

    /**
     * Holds the JSON string from MusicReportParams.getEventsJson, not a map.
     */
    private String events = null;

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

    public String getEvents() {
        return events;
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

    public void setEvents(String events) {
        this.events = events;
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

    public void setVendorType(long vendorType) {
        this.vendorType = vendorType;
    }
}
