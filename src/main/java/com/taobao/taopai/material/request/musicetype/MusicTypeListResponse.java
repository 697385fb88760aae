/*
 * Carries the music category response; getData narrows BaseOutDo's return type and returns
 * whatever setData stored, or null before that.
 */
package com.taobao.taopai.material.request.musicetype;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 音乐分类列表返回结果
 */
public class MusicTypeListResponse extends BaseOutDo {
    private MusicTypeListResponseData data;

    public void setData(MusicTypeListResponseData data) {
        this.data = data;
    }

    @Override
    public MusicTypeListResponseData getData() {
        return data;
    }
}
