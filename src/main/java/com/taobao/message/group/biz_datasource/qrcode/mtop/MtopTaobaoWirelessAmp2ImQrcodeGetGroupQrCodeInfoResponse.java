/*
 * Wraps the QR code answer; getData overrides BaseOutDo's to return the typed data, so callers
 * read the url, code, key and expiry without a cast.
 */
package com.taobao.message.group.biz_datasource.qrcode.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of the group QR code request.
 */
public class MtopTaobaoWirelessAmp2ImQrcodeGetGroupQrCodeInfoResponse extends BaseOutDo {

    /**
     * Null until setData is called.
     */
    private MtopTaobaoWirelessAmp2ImQrcodeGetGroupQrCodeInfoResponseData data;

    @Override
    public MtopTaobaoWirelessAmp2ImQrcodeGetGroupQrCodeInfoResponseData getData() {
        return data;
    }

    public void setData(MtopTaobaoWirelessAmp2ImQrcodeGetGroupQrCodeInfoResponseData data) {
        this.data = data;
    }
}
