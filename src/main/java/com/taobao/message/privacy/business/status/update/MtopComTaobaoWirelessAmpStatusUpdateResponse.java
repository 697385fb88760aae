/*
 * Typed reply for the update call; the covariant getData lets PrivacyBusiness.updateStatus read
 * the result flag after one instanceof check.
 */
package com.taobao.message.privacy.business.status.update;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopComTaobaoWirelessAmpStatusUpdateResponse extends BaseOutDo{

    private MtopComTaobaoWirelessAmpStatusUpdateResponseData data;

    @Override
    public MtopComTaobaoWirelessAmpStatusUpdateResponseData getData() {
        return data;
    }

    public void setData(MtopComTaobaoWirelessAmpStatusUpdateResponseData data) {
        this.data = data;
    }

}
