/*
 * Wraps a MusicListBean as the data of an mtop response object.
 */
package com.taobao.taopai.material.request.musiclovelist;

import com.taobao.taopai.material.bean.MusicListBean;

import mtopsdk.mtop.domain.BaseOutDo;

public class MusicLoveListResponse extends BaseOutDo {
    private MusicListBean data;

    public void setData(MusicListBean data) {
        this.data = data;
    }

    /**
     * Narrows the return type of getData to MusicListBean, so callers need no cast.
     */
    @Override
    public MusicListBean getData() {
        return data;
    }
}
