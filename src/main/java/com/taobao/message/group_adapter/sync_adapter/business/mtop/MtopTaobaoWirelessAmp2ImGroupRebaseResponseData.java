/*
 * One page of rebase results: the groups on that page, whether more pages follow, and the sync id.
 * GroupRebaseBusiness interprets all three.
 */
package com.taobao.message.group_adapter.sync_adapter.business.mtop;

import com.taobao.message.group_adapter.remote_model.GroupDTO;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessAmp2ImGroupRebaseResponseData implements IMTOPDataObject {

    private List<GroupDTO> groupDTOS;
    /**
     * Both are strings: only an exact "true" continues paging, and syncId is parsed to a long only
     * on the last page.
     */
    private String hasNext;
    private String syncId;

    public List<GroupDTO> getGroupDTOS() {
        return groupDTOS;
    }

    public void setGroupDTOS(List<GroupDTO> groupDTOS) {
        this.groupDTOS = groupDTOS;
    }

    public String getHasNext() {
        return hasNext;
    }

    public void setHasNext(String hasNext) {
        this.hasNext = hasNext;
    }

    public String getSyncId() {
        return syncId;
    }

    public void setSyncId(String syncId) {
        this.syncId = syncId;
    }
}
