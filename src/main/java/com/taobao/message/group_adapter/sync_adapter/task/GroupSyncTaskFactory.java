/*
 * Turns group sync payloads into work for the sync executor. The executor first asks isSupportType
 * whether an item belongs to this factory's user and account type and is a group event. It then
 * passes the accepted models to createTasks. createTasks parses each payload into a GroupEvent,
 * converts its group and modified members into domain models, and folds them all into one
 * GroupTask bound to this factory's identifier and type.
 */
package com.taobao.message.group_adapter.sync_adapter.task;

import android.support.annotation.NonNull;

import com.taobao.message.group_adapter.convert.GroupDTOConvert;
import com.taobao.message.group_adapter.convert.GroupMemberDTOConvert;
import com.taobao.message.group_adapter.sync_adapter.protocol.GroupEvent;
import com.taobao.message.group_adapter.sync_adapter.protocol.GroupProtocolParse;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.sync_sdk.executor.BizModel;
import com.taobao.message.sync_sdk.executor.inter.BaseTask;
import com.taobao.message.sync_sdk.executor.inter.BaseTaskFactory;

import java.util.ArrayList;
import java.util.List;

public class GroupSyncTaskFactory implements BaseTaskFactory {

  private static final String TAG = "GroupSyncTaskFactory";

  private String mIdentifier;
  private String mType;
  private String mUserId;
  private String mUserType;

  public GroupSyncTaskFactory(String identifier, String type, String userId, String userType) {
    this.mIdentifier = identifier;
    this.mType = type;
    mUserId = userId;
    mUserType = userType;
  }

  /**
   * The int account type is compared as its decimal string, so accountType 3 matches only when
   * mUserType is "3"; the user ID and the "imGroupEvent" tag must also match exactly.
   */
  @Override
  public boolean isSupportType(int accountStatus, int accountType, String userId, String bizData, @NonNull BizModel model) {
    //所属分组或分轨解析到Task前均可用owner进行一次quick分发
    return  mUserId.equals(userId)&& TextUtils.equals(mUserType, String.valueOf(accountType))
            &&  "imGroupEvent".equals(bizData);
  }

  @Override
  public List<BaseTask> createTasks(@NonNull List<BizModel> bizModels) {
    List<BaseTask> baseTasks = new ArrayList<>();
    // All models share one task, so a batch yields a one-element list, and an empty batch still
    // yields a task that has nothing to dispatch.
    GroupTask groupTaskModel = new GroupTask(mIdentifier, mType);
    for (BizModel model : bizModels) {
      GroupEvent groupEvent = GroupProtocolParse.parse(model.getBizData());
      if (MessageLog.isDebug()) {
        MessageLog.d(TAG, "GroupEvent  " + groupEvent.toString());
      }
      groupTaskModel.addGroup(GroupDTOConvert.groupDTOToModel(groupEvent.getGroupDTO()), groupEvent.getGroupEventType());
      groupTaskModel.addGroupMemberList(GroupMemberDTOConvert.groupUserDTOListToModelList(groupEvent.getModifiedUserInfoList()), groupEvent.getGroupEventType());
    }
    baseTasks.add(groupTaskModel);
    return baseTasks;
  }
}
