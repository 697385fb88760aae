/*
 * Typed reply for the sync call. PrivacyBusiness.syncStatus accepts it only when getData returns a
 * non-null value, and then reads the three switches from it.
 */
package com.taobao.message.privacy.business.status.sync;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopComTaobaoWirelessAmpStatusSyncResponse extends BaseOutDo{

    private MtopComTaobaoWirelessAmpStatusSyncResponseData data;

    @Override
    public MtopComTaobaoWirelessAmpStatusSyncResponseData getData() {
        return data;
    }

    public void setData(MtopComTaobaoWirelessAmpStatusSyncResponseData data) {
        this.data = data;
    }

}
