/*
 * Serves group reads, updates, disbanding, leaving and events for one identity and type. Each call
 * is forwarded to the IGroupDataSource that GlobalContainer holds under that pair. The source is
 * looked up again on every call rather than kept, so a source registered after construction is
 * used as soon as it appears. Calls with a callback report a missing source through onError.
 * Listener and event calls have no callback and simply do nothing then.
 */
package com.taobao.message.mp_ps_group;

import com.taobao.message.datasdk.group.datasource.IGroupDataSource;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.GroupService;
import com.taobao.message.service.inter.group.model.Group;
import com.taobao.message.service.inter.group.model.GroupMember;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Group service of one identity and type over the IGroupDataSource that GroupSDKInitializer
 * registers; with no source registered the callback gets an error.
 */
public class GroupServiceImpl implements GroupService {

    /**
     * Together with mType, this is the key for the data source lookup; both are fixed for the
     * service's life.
     */
    private final String mIdentity;
    private final String mType;

    public GroupServiceImpl(String identity, String type) {
        this.mIdentity = identity;
        this.mType = type;
    }

    /**
     * When the source is absent and a callback is given, reports an error with an empty code and a
     * null last argument. It still returns null, so every caller must check the result.
     */
    private IGroupDataSource source(DataCallback<?> callback) {
        IGroupDataSource dataSource = GlobalContainer.getInstance().get(IGroupDataSource.class, mIdentity, mType);
        if (dataSource == null && callback != null) {
            callback.onError("", "group data source is null", null);
        }
        return dataSource;
    }

    @Override
    public void listGroupWithTargets(List<Target> groupTargets, FetchStrategy strategy, DataCallback<Result<List<Group>>> callback) {
        // A null dataSource has already been reported to the callback, so nothing more is sent to
        // it.
        IGroupDataSource dataSource = source(callback);
        if (dataSource != null) {
            dataSource.listGroupWithGroupIds(groupTargets, strategy, null, callback);
        }
    }

    @Override
    public void listGroupMembersWithTargets(Target groupTarget, List<Target> memberTargets, FetchStrategy strategy, DataCallback<Result<List<GroupMember>>> callback) {
        IGroupDataSource dataSource = source(callback);
        if (dataSource != null) {
            dataSource.listGroupMembersWithMemberIds(groupTarget, memberTargets, strategy, null, callback);
        }
    }

    @Override
    public void listGroupMembersWithTargetsMap(Map<Target, List<Target>> groupMemberTargets, DataCallback<Result<List<GroupMember>>> callback) {
        IGroupDataSource dataSource = source(callback);
        if (dataSource != null) {
            dataSource.listGroupMembersWithTargetsMap(groupMemberTargets, callback);
        }
    }

    @Override
    public void updateGroup(Target groupTarget, Map<String, Object> updateInfo, DataCallback<Group> callback) {
        IGroupDataSource dataSource = source(callback);
        if (dataSource != null) {
            // The source takes string values, so each value becomes String.valueOf(value) and a
            // null stays null. For example, {"count": 3} is sent as {"count": "3"}, and a null
            // updateInfo sends an empty map.
            Map<String, String> params = new HashMap<>();
            if (updateInfo != null) {
                for (Map.Entry<String, Object> entry : updateInfo.entrySet()) {
                    params.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
                }
            }
            dataSource.updateGroup(groupTarget, params, callback);
        }
    }

    @Override
    public void updateGroupMember(Target groupTarget, Target memberTarget, Map<String, String> updateInfo, DataCallback<GroupMember> callback) {
        IGroupDataSource dataSource = source(callback);
        if (dataSource != null) {
            dataSource.updateGroupMember(groupTarget, memberTarget, updateInfo, callback);
        }
    }

    @Override
    public void disbandGroup(Target groupTarget, Map<String, String> extInfo, DataCallback<Boolean> callback) {
        IGroupDataSource dataSource = source(callback);
        if (dataSource != null) {
            dataSource.disbandGroup(groupTarget, extInfo, callback);
        }
    }

    @Override
    public void exitFromGroup(Target groupTarget, DataCallback<Boolean> callback) {
        IGroupDataSource dataSource = source(callback);
        if (dataSource != null) {
            dataSource.exitFromGroup(groupTarget, callback);
        }
    }

    @Override
    public void addEventListener(EventListener listener) {
        // With no source registered at this moment, the listener is kept nowhere and is not
        // attached when a source appears later.
        IGroupDataSource dataSource = source(null);
        if (dataSource != null) {
            dataSource.addEventListener(listener);
        }
    }

    @Override
    public void removeEventListener(EventListener listener) {
        // Removal goes to whatever source is registered now, which need not be the one the
        // listener was added to.
        IGroupDataSource dataSource = source(null);
        if (dataSource != null) {
            dataSource.removeEventListener(listener);
        }
    }

    @Override
    public void postEvent(Event<?> event) {
        IGroupDataSource dataSource = source(null);
        if (dataSource != null) {
            dataSource.postEvent(event);
        }
    }

    @Override
    public String getIdentifier() {
        return mIdentity;
    }

    @Override
    public String getType() {
        return mType;
    }
}
