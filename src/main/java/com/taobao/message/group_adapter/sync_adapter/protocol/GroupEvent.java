/*
 * Bound form of one group sync event, produced from JSON by GroupProtocolParse: an event type
 * code, the group concerned, and the member records the event changed.
 */
package com.taobao.message.group_adapter.sync_adapter.protocol;

import com.taobao.message.group_adapter.remote_model.GroupDTO;
import com.taobao.message.group_adapter.remote_model.GroupUserDTO;

import java.io.Serializable;
import java.util.List;

public class GroupEvent implements Serializable {

    /**
     * The type is an Integer, so an event without one keeps null here rather than 0.
     */
    private Integer groupEventType;
    private GroupDTO groupDTO;
    private List<GroupUserDTO> modifiedUserInfoList;


    public Integer getGroupEventType() {
        return groupEventType;
    }

    public void setGroupEventType(Integer groupEventType) {
        this.groupEventType = groupEventType;
    }

    public GroupDTO getGroupDTO() {
        return groupDTO;
    }

    public void setGroupDTO(GroupDTO groupDTO) {
        this.groupDTO = groupDTO;
    }

    public List<GroupUserDTO> getModifiedUserInfoList() {
        return modifiedUserInfoList;
    }

    public void setModifiedUserInfoList(List<GroupUserDTO> modifiedUserInfoList) {
        this.modifiedUserInfoList = modifiedUserInfoList;
    }

    /**
     * Builds the text from each field's own toString, so a missing field prints as "null".
     */
    @Override
    public String toString() {
        return "GroupEvent{" +
                "groupEventType=" + groupEventType +
                ", groupDTO=" + groupDTO +
                ", modifiedUserInfoList=" + modifiedUserInfoList +
                '}';
    }
}
