package com.taobao.message.datasdk.group.datasource.adapter;

import com.taobao.message.service.inter.group.model.GroupMember;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;
import java.util.Map;

/**
 * Where the sync layer hands in group members pushed by the server.
 */
public interface IGroupMemberReceived {

    void onGroupMemberPushReceive(List<GroupMember> groupMember, Map<String, Object> extention, DataCallback<Boolean> callback);
}
