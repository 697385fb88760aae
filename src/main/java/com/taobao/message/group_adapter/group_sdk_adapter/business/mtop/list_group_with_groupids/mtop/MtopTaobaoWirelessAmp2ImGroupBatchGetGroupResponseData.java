/*
 * Payload of the batch-get-group response holding the returned group DTOs, which
 * ListGroupWithGroupIdsBusiness converts to Group models and pads for any group missing from the
 * list.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.list_group_with_groupids.mtop;

import com.taobao.message.group_adapter.remote_model.GroupDTO;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * @see com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.list_group_with_groupids.ListGroupWithGroupIdsBusiness
 */

public class MtopTaobaoWirelessAmp2ImGroupBatchGetGroupResponseData implements IMTOPDataObject {



    /**
     * May hold fewer groups than were requested; the caller mocks the missing ones by matching
     * target ids.
     */
    private List<GroupDTO> result;

    public List<GroupDTO> getResult() {
        return this.result;
    }

    public void setResult(List<GroupDTO> result) {
        this.result = result;
    }


}
