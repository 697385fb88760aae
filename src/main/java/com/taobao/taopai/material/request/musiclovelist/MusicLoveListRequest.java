/*
 * Carries one liked-music list call: a fixed API name, version and two need flags, plus biz line,
 * biz scene, client version, page number and page size that only the setters fill.
 */
package com.taobao.taopai.material.request.musiclovelist;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request body of the liked-music list API: one page of the user's liked music.
 */
public class MusicLoveListRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.alibaba.tspeditor.material.music.likelist";
    private String VERSION = "1.0";
    /**
     * Unlike the music list request, NEED_ECODE is true here, alongside the session flag.
     */
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    private String bizLine = null;
    private String bizScene = null;
    private long clientVer = 0L;
    private int pageNo = 0;
    private int pageSize = 0;

    public void setBizLine(String bizLine) {
        this.bizLine = bizLine;
    }

    public void setBizScene(String bizScene) {
        this.bizScene = bizScene;
    }

    public void setClientVer(long clientVer) {
        this.clientVer = clientVer;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
