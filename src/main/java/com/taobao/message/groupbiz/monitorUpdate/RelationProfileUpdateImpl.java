/*
 * Keeps stored group member data in step with profile and relation changes. updateMonitor
 * registers one listener on the profile service and one on the relation service of the
 * DataSDKService for this identifier and type. Each listener gathers the target IDs carried by its
 * event and passes them to updateGroupMember. On a background thread, the member store is then
 * queried for every group membership of those users, and the rows are grouped by group.
 * MemberMergeImpl is asked to fetch those members with the REMOTE_WHILE_LACK_LOCAL strategy.
 */
package com.taobao.message.groupbiz.monitorUpdate;

import com.alibaba.fastjson.JSON;
import com.taobao.message.constant.RelationConstant;
import com.taobao.message.datasdk.group.datasource.store.GroupMemberStore;
import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.dao.GroupMemberPODao;
import com.taobao.message.datasdk.orm.model.GroupMemberPO;
import com.taobao.message.groupbiz.MemberMergeImpl;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.GroupMember;
import com.taobao.message.service.inter.relation.model.Relation;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;
import com.taobao.message.service.inter.tool.condition.OrCondition;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelationProfileUpdateImpl implements RelationProfileUpdate{

    private final static String TAG = "RelationProfileUpdateImpl";
    private String mIdentifier;
    private String mType;

    public RelationProfileUpdateImpl(String identifier, String type){
        this.mIdentifier = identifier;
        this.mType = type;
    }

    @Override
    public void updateMonitor() {
        addProfileDataChangeListener();
        addRelationDataChangeListener();
    }

    /**
     * 监听profile数据变化
     */
    protected void addProfileDataChangeListener() {
        GlobalContainer.getInstance().get(DataSDKService.class, mIdentifier, mType).getProfileService().addEventListener(new EventListener() {
            @Override
            public void onEvent(Event<?> event) {
                if (event == null) {
                    return;
                }
                List<String> userIdList = new ArrayList<>();

                // Every profile event is handled whatever its type, and its content is cast
                // without a check, so the listener relies on it being a list of Profile.
                List<Profile> profileList = (List<Profile>) event.content;
                if (profileList != null && profileList.size() != 0) {
                    for (Profile profile :
                            profileList) {
                        // Null entries are skipped, but IDs are not de-duplicated, so a repeated
                        // user reaches the store query as a repeated IN value.
                        if (profile == null) {
                            continue;
                        }
                        userIdList.add(profile.getTargetId());
                    }
                    if (Env.isDebug()) {
                        LocalLog.d(TAG, "profile: " + JSON.toJSONString(userIdList));
                    }
                    // Only a non-empty ID list starts background work; an event holding only null
                    // profiles ends here.
                    if (userIdList != null && userIdList.size() > 0) {
                        updateGroupMember(userIdList);
                    }

                }

            }
        });
    }
    /**
     * 监听关系数据变化
     */
    protected void addRelationDataChangeListener() {
        GlobalContainer.getInstance().get(DataSDKService.class, mIdentifier, mType).getRelationService().addEventListener(new EventListener() {
            @Override
            public void onEvent(Event<?> event) {
                if (event == null) {
                    return;
                }
                // Unlike the profile listener, only add and update relation events lead to a
                // member refresh; any other relation event type is ignored.
                if (RelationConstant.Event.EVENT_RELATION_ADD.equals(event.type) || RelationConstant.Event.EVENT_RELATION_UPDATE.equals(event.type)) {
                    List<String> userIdList = new ArrayList<>();
                    List<Relation> relationList = (List<Relation>) event.content;
                    if(relationList == null || relationList.size() == 0){
                        return;
                    }
                    for (Relation relation : relationList) {
                        if(relation == null){
                            continue;
                        }
                        userIdList.add(relation.getTargetId());
                    }
                    if (Env.isDebug()) {
                        LocalLog.d(TAG, "relation: " + JSON.toJSONString(userIdList));
                    }
                    if (userIdList != null && userIdList.size() > 0) {
                        updateGroupMember(userIdList);
                    }
                }
            }
        });
    }

    private void updateGroupMember(List<String> userIdList) {
        // The listener returns at once, and the store query and merge run later as a background
        // task through Coordinator.
        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override
            public void execute() {
                updateGroupMemberAsync(userIdList);
            }
        });
    }

    private void updateGroupMemberAsync(List<String> userIdList) {
        if (userIdList == null || userIdList.size() == 0) {
            return;
        }
        Map<Target, List<Target>> targetMap = new HashMap<>();
        GroupMemberStore groupMemberStore = GlobalContainer.getInstance().get(GroupMemberStore.class, mIdentifier, mType);
        Condition condition = new OrCondition();
        // The OrCondition holds this one IN clause, so it matches every membership row whose user
        // ID is any of the changed IDs, across all groups.
        condition.addCondition(new PropertyCondition(GroupMemberPODao.Properties.UserId, OperatorEnum.IN, userIdList));
        List<GroupMemberPO> groupMemberPOList =  groupMemberStore.queryByCondition(condition,1000);
        if (groupMemberPOList != null && groupMemberPOList.size() > 0) {
            for (GroupMemberPO groupMemberPO : groupMemberPOList) {
                String targetId = groupMemberPO.getGroupId();
                String userId = groupMemberPO.getUserId();
                String accountType = groupMemberPO.getAccountType();

                // Each group becomes a target with the fixed type "-1", and each member becomes a
                // target with its stored account type. Rows (g1,u1), (g1,u2), (g2,u1) give g1 →
                // [u1, u2] and g2 → [u1]. This grouping depends on Target treating equal type and
                // ID as the same key.
                Target groupTarget = Target.obtain("-1", targetId);
                Target userTarget = Target.obtain(accountType, userId);
                if(targetMap.get(groupTarget)!=null){
                    targetMap.get(groupTarget).add(userTarget);
                } else {
                    List<Target> userList = new ArrayList<>();
                    userList.add(userTarget);
                    targetMap.put(groupTarget, userList);
                }
            }
        }
        // No matching memberships means no merge call.
        if(targetMap.size() == 0){
            return;
        }
        MemberMergeImpl memberMerge = new MemberMergeImpl(mIdentifier,mType);
        // All three callbacks are empty, so the merged members and any error are dropped here; the
        // call is made only for the fetch it triggers.
        memberMerge.getGroupMemberByTargetMapMergeName(targetMap, null, FetchStrategy.REMOTE_WHILE_LACK_LOCAL, new DataCallback<List<GroupMember>>() {
            @Override
            public void onData(List<GroupMember> data) {

            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {

            }

            @Override
            public void onComplete() {

            }
        });
    }


}
