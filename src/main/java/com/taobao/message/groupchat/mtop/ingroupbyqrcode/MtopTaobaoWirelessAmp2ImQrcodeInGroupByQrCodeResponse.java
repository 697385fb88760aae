/*
 * Typed wrapper for the join answer: getData narrows BaseOutDo's return type, so callers read
 * success, actionCode and actionInfo without a cast; data stays null until setData.
 */
package com.taobao.message.groupchat.mtop.ingroupbyqrcode;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Answer of the join-by-QR-code request.
 */
public class MtopTaobaoWirelessAmp2ImQrcodeInGroupByQrCodeResponse extends BaseOutDo {

    private MtopTaobaoWirelessAmp2ImQrcodeInGroupByQrCodeResponseData data;

    @Override
    public MtopTaobaoWirelessAmp2ImQrcodeInGroupByQrCodeResponseData getData() {
        return data;
    }

    public void setData(MtopTaobaoWirelessAmp2ImQrcodeInGroupByQrCodeResponseData data) {
        this.data = data;
    }
}
