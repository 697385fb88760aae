package com.taobao.taopai.business.music2.request.list;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Gateway answer whose data is the music list like model.
 */
public class MusicListLikeResponse extends BaseOutDo {
    public MusicListLikeModel data;

    @Override
    public MusicListLikeModel getData() {
        return data;
    }
}
