/*
 * Request parameters for one material's detail, picked by a numeric id. getAPI names the detail
 * API.
 */
package com.taobao.taopai2.material.materialdetail;

import android.support.annotation.Keep;

import com.taobao.taopai2.material.base.MaterialBaseRequestParams;

@Keep
public class DetailRequestParams extends MaterialBaseRequestParams {


    public long id;

    public DetailRequestParams(long id) {
        this.id = id;
    }

    /**
     * Also passes bucket, path and authority to the base parameter constructor.
     */
    public DetailRequestParams(String bucket, String path, int authority, long id) {
        super(bucket, path, authority);
        this.id = id;
    }

    @Override
    public String getAPI() {
        return "mtop.alibaba.tspeditor.material.detail";
    }
}
