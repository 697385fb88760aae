/*
 * Holds the request of the rich-text click call. The constant fields fix the API name, version
 * 1.0, a required session and no ecode. The target id, domain and data fields are filled only
 * through setters.
 */
package com.taobao.message.datasdk.ext.wx.casc.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request data object of the mtop call "mtop.taobao.dgw.richtext.click".
 */
public class MtopTaobaoDgwRichtextClickRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.taobao.dgw.richtext.click";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    private String toId;
    private String domain;
    private String data;

    public void setToId(String toId) {
        this.toId = toId;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setData(String data) {
        this.data = data;
    }
}
