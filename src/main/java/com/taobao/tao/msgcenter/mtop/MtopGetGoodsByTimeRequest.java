package com.taobao.tao.msgcenter.mtop;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The goods list request of one chooser source; the page names its api and version.
 */
public class MtopGetGoodsByTimeRequest implements IMTOPDataObject, Serializable {

    private String API_NAME;
    private String VERSION;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }
}
