/*
 * Declares one asynchronous lookup: the members of a group, limited to the given member targets,
 * each with a merged display name. Results arrive through the callback, fetched under the given
 * strategy.
 */
package com.taobao.message.groupbiz;

import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.List;
import java.util.Map;

/**
 * Group members with their merged display names (MemberMergeImpl).
 */
public interface MemberMerge {

    void getGroupMemberByTargetListMergeName(Target group, List<Target> members, Map<String, Object> filter,
                                             FetchStrategy strategy, DataCallback<List<GroupMember>> callback);
}
