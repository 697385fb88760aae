package com.taobao.taopai.business.music2.request.like;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Gateway answer whose data is the music like model.
 */
public class MusicLikeResponse extends BaseOutDo {
    public MusicLikeModel data;

    @Override
    public MusicLikeModel getData() {
        return data;
    }
}
