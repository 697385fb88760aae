/*
 * Holds the paging input for a music love list query, on top of the base material parameters.
 */
package com.taobao.taopai.material.request.musiclovelist;

import com.taobao.taopai.material.request.base.BaseMaterialParams;

public class MusicLoveListParams extends BaseMaterialParams {
    private int pageNo;
    /**
     * Fixed at 20, since no setter changes it.
     */
    private int pageSize = 20;

    public MusicLoveListParams(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }
}
