/*
 * Parameters that request several materials at once by their ids.
 */
package com.taobao.taopai2.material.materiallist;

import android.support.annotation.Keep;

import com.taobao.taopai2.material.base.MaterialBaseRequestParams;

@Keep
public class MaterialListRequestByIdsParams extends MaterialBaseRequestParams {

    public int ids[];

    /**
     * Stores the varargs array itself, not a copy; calling it with no ids gives an empty array.
     */
    public MaterialListRequestByIdsParams(int... ids) {
        this.ids = ids;
    }

    @Override
    public String getAPI() {
        return "mtop.alibaba.tspeditor.material.byIds";
    }
}
