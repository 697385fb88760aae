package com.taobao.message.datasdk.group.datasource.adapter;

import com.taobao.message.service.inter.group.model.Group;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;
import java.util.Map;

/**
 * Where the sync layer hands in groups pushed by the server.
 */
public interface IGroupReceived {

    void onGroupPushReceive(List<Group> group, Map<String, Object> extention, DataCallback<Boolean> callback);
}
