/*
 * Serializable request parameters for fetching a music URL: the music id and a type code.
 */
package com.taobao.taopai.business.music2.request.url;

import java.io.Serializable;

public class TPMusicUrlParams implements Serializable {
    public String mid;

    /**
     * The 0 initialiser is always overwritten, because the only constructor sets type.
     */
    public int type = 0;

    public TPMusicUrlParams(String mid, int type) {
        this.mid = mid;
        this.type = type;
    }
}
