/*
 * Holds the music id and vendor type for a like request, alongside the shared material fields.
 * MusicLoveBusiness copies both into MusicLoveRequest, widening vendorType to long.
 */
package com.taobao.taopai.material.request.musiclove;

import com.taobao.taopai.material.request.base.BaseMaterialParams;

public class MusicLoveParams extends BaseMaterialParams {
    private String musicId;
    private int vendorType;

    public MusicLoveParams(String musicId, int vendorType) {
        this.musicId = musicId;
        this.vendorType = vendorType;
    }

    public String getMusicId() {
        return musicId;
    }

    public int getVendorType() {
        return vendorType;
    }
}
