/*
 * Suggestion request with NEED_SESSION false. Its three parameters are private fields, and their
 * accessors keep the underscore of utd_id.
 */
package com.daldafen.lite.module.biz.homepage.data.entity.search;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 搜索底纹词：area为场景，src为来源页，utd_id为设备标识
 */
public class MtopTaobaoWsearchSuggestRequest implements IMTOPDataObject, Serializable {
    public String API_NAME = "mtop.taobao.wsearch.suggest";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
    /**
     * Keyed on area alone with area set to x, MtopCacheUtils gives
     * mtop.taobao.wsearch.suggest_1.0_area=x.
     */
    private String area;
    private String src;
    private String utd_id;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getUtd_id() {
        return utd_id;
    }

    public void setUtd_id(String utd_id) {
        this.utd_id = utd_id;
    }
}
