/*
 * Plain holder for one music list call: a fixed API name, version and two need flags with getters
 * only, and biz line, biz scene, client version, category, page and search values with getters and
 * setters. The settable fields start at null or 0.
 */
package com.taobao.taopai.material.request.musiclist;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request body of the music list API: one page of a category's music, or of a search when search
 * terms are set.
 */
public class MusicListRequest implements IMTOPDataObject {
    /**
     * The four fixed fields have no setters, so every instance names the same endpoint and
     * version.
     */
    private String API_NAME = "mtop.alibaba.tspeditor.material.music.list";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    /**
     * The session is required while NEED_ECODE stays false, unlike the liked-music list request,
     * which sets both.
     */
    private boolean NEED_SESSION = true;
    private String bizLine = null;
    private String bizScene = null;
    private long clientVer = 0L;
    private long categoryId = 0L;
    /**
     * Page number and size stay 0 unless set; MusicListBusiness sets both from its params.
     */
    private int pageNo = 0;
    private int pageSize = 0;
    /**
     * MusicListBusiness never calls setSearchTerms, so its requests carry null here.
     */
    private String searchTerms = null;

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

    public String getBizLine() {
        return bizLine;
    }

    public void setBizLine(String bizLine) {
        this.bizLine = bizLine;
    }

    public String getBizScene() {
        return bizScene;
    }

    public void setBizScene(String bizScene) {
        this.bizScene = bizScene;
    }

    public long getClientVer() {
        return clientVer;
    }

    public void setClientVer(long clientVer) {
        this.clientVer = clientVer;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getSearchTerms() {
        return searchTerms;
    }

    public void setSearchTerms(String searchTerms) {
        this.searchTerms = searchTerms;
    }
}
