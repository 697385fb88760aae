/*
 * Per-group entry in the batchGetMultiGroupUsers response. success is a String, not a boolean, and
 * the business class uses value only when success equals "true" exactly.
 */
package com.taobao.message.group_adapter.group_sdk_adapter.business.mtop.list_group_member_with_targets_map.mtop;

import com.taobao.message.group_adapter.remote_model.GroupUserDTO;

import java.util.List;

public class ResultData {
    private String success;
    private List<GroupUserDTO> value;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public List<GroupUserDTO> getValue() {
        return value;
    }

    public void setValue(List<GroupUserDTO> value) {
        this.value = value;
    }
}
