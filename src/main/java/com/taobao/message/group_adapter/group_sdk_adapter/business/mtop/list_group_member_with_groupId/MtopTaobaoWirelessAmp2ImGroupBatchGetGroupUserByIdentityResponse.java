/*
 * Response wrapper for the get-group-user-by-identity call. It extends BaseOutDo and exposes the
 * decoded payload through data, which stays null until setData is called.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.list_group_member_with_groupId;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoWirelessAmp2ImGroupBatchGetGroupUserByIdentityResponse extends BaseOutDo {

    private MtopTaobaoWirelessAmp2ImGroupBatchGetGroupUserByIdentityResponseData data;

    public MtopTaobaoWirelessAmp2ImGroupBatchGetGroupUserByIdentityResponseData getData() {
        return this.data;
    }

    public void setData(MtopTaobaoWirelessAmp2ImGroupBatchGetGroupUserByIdentityResponseData data) {
        this.data = data;
    }
}
