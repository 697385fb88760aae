/*
 * Carries the video material list from an MTOP response; getData narrows BaseOutDo's return type
 * and is null until setData runs.
 */
package com.taobao.taopai.material.request.materiallist;

import com.taobao.taopai.material.bean.MaterialListBean;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 视频素材列表返回结果
 */
public class MaterialListResponse extends BaseOutDo {
    private MaterialListBean data;

    public void setData(MaterialListBean data) {
        this.data = data;
    }

    @Override
    public MaterialListBean getData() {
        return data;
    }
}
