/*
 * Declares the group operations: listener registration, create, disband, update, and listing
 * either all groups or groups by id. Each answers later through a DataCallback, and identifier and
 * type come from IdentifierSupport.
 */
package com.taobao.message.datasdk.facade.inter;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.internal.tool.support.IdentifierSupport;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupCreateInfo;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.List;
import java.util.Map;

/**
 * 群服务（新数据 SDK 门面）
 */
public interface IGroupServiceFacade extends IdentifierSupport {

    void addEventListener(GroupService.EventListener listener);

    void removeEventListener(GroupService.EventListener listener);

    /**
     * The callback receives the created Group, not the GroupCreateInfo that was passed in.
     */
    void createGroup(GroupCreateInfo groupCreateInfo, DataCallback<Group> callback);

    void disbandGroup(Target target, Map<String, Object> extInfo, DataCallback<Boolean> callback);

    void listAllGroup(FetchStrategy strategy, DataCallback<List<Group>> callback);

    void listGroupWithGroupIds(List<Target> groupIds, FetchStrategy strategy, DataCallback<List<Group>> callback);

    void updateGroup(Target groupId, Map<String, Object> updateInfo, DataCallback<Group> callback);
}
