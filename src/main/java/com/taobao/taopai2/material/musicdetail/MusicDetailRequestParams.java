/*
 * Parameters for one music track's detail. There is no constructor, so the fields are assigned
 * after creation and default to a null id and vendor type 0.
 */
package com.taobao.taopai2.material.musicdetail;

import android.support.annotation.Keep;

import com.taobao.taopai2.material.base.MaterialBaseRequestParams;

@Keep
public class MusicDetailRequestParams extends MaterialBaseRequestParams {

    public String id;  //music id
    public int vendorType; // 供应商类型

    @Override
    public String getAPI() {
        return "mtop.alibaba.tspeditor.material.music.detail";
    }
}
