/*
 * MTOP response wrapper whose data holds one MusicItemBean; getData returns that typed item, or
 * null when none was set.
 */
package com.taobao.taopai.material.request.musicurl;

import com.taobao.taopai2.material.musicdetail.MusicItemBean;

import mtopsdk.mtop.domain.BaseOutDo;

public class MusicUrlResponse extends BaseOutDo {
    private MusicItemBean data;

    public void setData(MusicItemBean musicItemBean) {
        this.data = musicItemBean;
    }

    @Override
    public MusicItemBean getData() {
        return this.data;
    }
}
