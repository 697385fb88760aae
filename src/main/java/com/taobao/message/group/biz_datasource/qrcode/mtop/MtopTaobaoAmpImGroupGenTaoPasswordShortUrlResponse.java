/*
 * Wraps the short link answer; getData overrides BaseOutDo's to return the typed data, so callers
 * reach getShortUrl without a cast.
 */
package com.taobao.message.group.biz_datasource.qrcode.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of the short link request.
 */
public class MtopTaobaoAmpImGroupGenTaoPasswordShortUrlResponse extends BaseOutDo {

    /**
     * Null until setData is called, so getData can return null.
     */
    private MtopTaobaoAmpImGroupGenTaoPasswordShortUrlResponseData data;

    @Override
    public MtopTaobaoAmpImGroupGenTaoPasswordShortUrlResponseData getData() {
        return data;
    }

    public void setData(MtopTaobaoAmpImGroupGenTaoPasswordShortUrlResponseData data) {
        this.data = data;
    }
}
