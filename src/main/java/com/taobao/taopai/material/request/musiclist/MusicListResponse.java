/*
 * Response body for a music list call. getData returns the MusicListBean held in data instead of
 * the base type.
 */
package com.taobao.taopai.material.request.musiclist;

import com.taobao.taopai.material.bean.MusicListBean;

import mtopsdk.mtop.domain.BaseOutDo;

public class MusicListResponse extends BaseOutDo {
    private MusicListBean data;

    public void setData(MusicListBean data) {
        this.data = data;
    }

    @Override
    public MusicListBean getData() {
        return data;
    }
}
