/*
 * Request parameters for fetching materials by a search tag within a material group and type.
 * getAPI names the remote API these parameters target.
 */
package com.taobao.taopai2.material.maires;

import com.taobao.taopai2.material.base.MaterialBaseRequestParams;

public class MaiResDetailParams extends MaterialBaseRequestParams {

    public int materialGroup; // 素材组 id

    public int materialType; // 素材类型 id

    public String tag; // 搜索的标签

    /**
     * Sets only the three query fields and takes the base class's no-argument constructor.
     */
    public MaiResDetailParams(int materialGroup, int materialType, String tag) {
        this.materialGroup = materialGroup;
        this.materialType = materialType;
        this.tag = tag;
    }

    @Override
    public String getAPI() {
        return "mtop.alibaba.tspeditor.material.byTag";
    }
}
