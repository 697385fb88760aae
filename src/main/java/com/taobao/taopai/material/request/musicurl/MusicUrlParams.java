/*
 * Holds the music id and vendor type for a music detail request, on top of the shared material
 * params from which the business also reads bizLine, bizScene, clientVer and timeout.
 */
package com.taobao.taopai.material.request.musicurl;

import com.taobao.taopai.material.request.base.BaseMaterialParams;

public class MusicUrlParams extends BaseMaterialParams {
    private String id;

    public int getVendorType() {
        return this.vendorType;
    }

    private int vendorType;

    public MusicUrlParams(String id, int vendorType) {
        this.id = id;
        this.vendorType = vendorType;
    }

    public String getId() {
        return this.id;
    }
}
