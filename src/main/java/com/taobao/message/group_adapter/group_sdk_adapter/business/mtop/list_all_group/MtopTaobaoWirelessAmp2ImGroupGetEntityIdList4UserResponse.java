/*
 * Response wrapper for the call that lists group entity ids for a user. As a BaseOutDo subclass it
 * carries the decoded payload in data, which is null until setData assigns it.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.list_all_group;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoWirelessAmp2ImGroupGetEntityIdList4UserResponse extends BaseOutDo {

    private MtopTaobaoWirelessAmp2ImGroupGetEntityIdList4UserResponseData data;

    public MtopTaobaoWirelessAmp2ImGroupGetEntityIdList4UserResponseData getData() {
        return this.data;
    }

    public void setData(MtopTaobaoWirelessAmp2ImGroupGetEntityIdList4UserResponseData data) {
        this.data = data;
    }
}
