/*
 * Holds the group ids returned for the account; result is null until it is set, so a reader must
 * check it before iterating.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.list_all_group;

import java.util.List;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The ids of the groups an account is in.
 */
public class MtopTaobaoWirelessAmp2ImGroupGetEntityIdList4UserResponseData implements IMTOPDataObject {
    private List<String> result;

    public List<String> getResult() {
        return result;
    }

    public void setResult(List<String> result) {
        this.result = result;
    }

}
