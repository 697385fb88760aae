/*
 * Payload of the get-group-user-by-identity response. Its result field holds the returned
 * GroupUserDTO list, and it remains null until setResult assigns a value.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.list_group_member_with_groupId;

import com.taobao.message.group_adapter.remote_model.GroupUserDTO;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessAmp2ImGroupBatchGetGroupUserByIdentityResponseData implements IMTOPDataObject {

    private List<GroupUserDTO> result;

    public List<GroupUserDTO> getResult() {
        return result;
    }

    public void setResult(List<GroupUserDTO> result) {
        this.result = result;
    }
}
