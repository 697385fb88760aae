package com.taobao.message.group.biz_datasource.qrcode.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The short link made for a share url.
 */
public class MtopTaobaoAmpImGroupGenTaoPasswordShortUrlResponseData implements IMTOPDataObject {

    private String shortUrl;

    public String getShortUrl() {
        return shortUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }
}
