/*
 * Response for the like request; getData always returns null, so no body data is exposed.
 */
package com.taobao.taopai.material.request.musiclove;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 点赞返回结果
 */
public class MusicLoveResponse extends BaseOutDo {
    @Override
    public Object getData() {
        return null;
    }
}
