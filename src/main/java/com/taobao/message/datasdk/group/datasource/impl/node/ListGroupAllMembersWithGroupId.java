/*
 * Lists all members of one group in two steps through the data source. It first loads the group
 * with the caller's fetch strategy to learn its member list. It then asks for those members with
 * the same strategy, handing the caller's callback straight to that second call. Missing data at
 * the first step ends the call with onError.
 */
package com.taobao.message.datasdk.group.datasource.impl.node;

import com.taobao.message.datasdk.group.datasource.IGroupDataSource;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.Group;
import com.taobao.message.service.inter.group.model.GroupMember;
import com.taobao.message.service.inter.tool.ListUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.condition.Condition;

import java.util.List;
import java.util.Map;

public class ListGroupAllMembersWithGroupId {

    private IGroupDataSource mGroupDataSource;

    private String mIdentifier;

    private String mType;

    public ListGroupAllMembersWithGroupId(IGroupDataSource groupDataSource) {
        this.mGroupDataSource = groupDataSource;
        mIdentifier = mGroupDataSource.getIdentifier();
        mType = mGroupDataSource.getType();
    }

    public void listGroupAllMembersWithGroupId(final Target target, final FetchStrategy fetchStrategy, Map<String, String> ext, Condition condition, final DataCallback<Result<List<GroupMember>>> callback) {
        if (target == null) {
            callback.onError("", "param group empty", null);
            return;
        }
        // Only one target is requested. The first step's onComplete is left empty because
        // completion comes from the second call.
        mGroupDataSource.listGroupWithGroupIds(ListUtil.createArrayList(target), fetchStrategy, null, new DataCallback<Result<List<Group>>>() {
            @Override
            public void onData(Result<List<Group>> data) {
                // A null Result or null list gives "get group empty". The check after this one
                // gives "get groupMembers empty" for an empty list, a null first entry or a null
                // member list.
                if (data == null || data.getData() == null) {
                    if (callback != null) {
                        callback.onError("", "get group empty", null);
                    }
                    return;
                }
                List<Group> groups = data.getData();
                if(groups.size() == 0 || groups.get(0) == null || groups.get(0).getMembers() == null){
                    if(callback != null){
                        callback.onError("", "get groupMembers empty", null);
                    }
                    return;
                }

                // Only the first group is used, matching the single target that was requested.
                Group group = groups.get(0);

                // Because the caller's callback is passed straight through, member data,
                // completion and errors all come from listGroupMembersWithMemberIds. The Target is
                // rebuilt from the loaded group's id rather than reusing the input target.
                mGroupDataSource.listGroupMembersWithMemberIds(Target.obtain(group.getTargetId()), group.getMembers(), fetchStrategy, null, callback);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                if(callback != null) {
                    callback.onError(errorCode, errorMsg, data);
                }
            }
        });
    }
}
