/*
 * Carries the values of one call to the music category API: a fixed name, version and two need
 * flags, plus the biz line, biz scene, client version, music version and flag that only the
 * setters fill.
 */
package com.taobao.taopai.material.request.musicetype;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request body of the music category API.
 */
public class MusicTypeListRequest implements IMTOPDataObject {
    /**
     * No setter reaches the name, version or need flags, so every instance names the same
     * endpoint; any field whose setter is not called keeps its null, 0 or false default.
     */
    private String API_NAME = "mtop.alibaba.tspeditor.videomaterial.music.type.list";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    private String bizLine = null;
    private String bizScene = null;
    private long clientVer = 0L;
    private int musicVersion = 0;
    private boolean flag = false;

    public void setBizLine(String bizLine) {
        this.bizLine = bizLine;
    }

    public void setBizScene(String bizScene) {
        this.bizScene = bizScene;
    }

    public void setClientVer(long clientVer) {
        this.clientVer = clientVer;
    }

    public void setMusicVersion(int musicVersion) {
        this.musicVersion = musicVersion;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
