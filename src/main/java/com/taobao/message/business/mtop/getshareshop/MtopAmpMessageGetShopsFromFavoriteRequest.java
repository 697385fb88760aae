/*
 * Request bean for getting shops from the user's favourites, version 1.0. It has the usual routing
 * fields plus two long parameters, startTime and pageSize, exposed through plain accessors without
 * range checks.
 */
package com.taobao.message.business.mtop.getshareshop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 根据用户之前收藏过的店铺对店铺进行分享，该API提供所需的数据。
 * API: mtop.amp.message.getShopsFromFavorite
 * VERSION: 1.0
 * Need ecode: 需要
 * Need session: 需要
 */
public class MtopAmpMessageGetShopsFromFavoriteRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.amp.message.getShopsFromFavorite";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;



    /**
     * startTime and pageSize both start at 0L, so a request whose setters are never called carries
     * zero for both.
     */
    private long startTime = 0L;

    /**
     * 获取条数。
     */
    private long pageSize = 0L;

    public String getAPI_NAME() {
        return this.API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return this.VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return this.NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return this.NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getPageSize() {
        return this.pageSize;
    }

    /**
     * Any long is accepted here, including zero or negative values.
     */
    public void setPageSize(long pageSize) {
        this.pageSize = pageSize;
    }

}
