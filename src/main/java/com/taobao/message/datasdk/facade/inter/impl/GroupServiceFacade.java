/*
 * Adapts the message SDK's group API to the facade interface for one identifier and type pair,
 * using the GroupService taken from the matching GroupMgr. Plain calls are forwarded with their
 * callback wrapped in a MonitorCallback tagged with the GroupAPI point and the method name, then
 * in a MessageWrapperThreadPoolCallback. disbandGroup chains three steps: it looks up the group,
 * disbands it, then invalidates its conversation and those of its linked groups through
 * GroupInvalidConversation. listGroupWithGroupIds refuses to run until ServiceInitState reports
 * the identifier as initialized.
 */
package com.taobao.message.datasdk.facade.inter.impl;

import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.MessageWrapperThreadPoolCallback;
import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.MonitorCallback;
import com.taobao.message.datasdk.facade.inter.IGroupServiceFacade;
import com.taobao.message.datasdk.facade.inter.ServiceInitState;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupMgr;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupCreateInfo;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GroupServiceFacade implements IGroupServiceFacade {
  private static final String MONITOR_POINT = "GroupAPI";
  /**
   * Fixed in the constructor; the internal lookups in disbandGroup and invalidSubGroup use it as
   * well.
   */
  private GroupService groupService;
  private String mIdentifier;
  private String mType;

  public GroupServiceFacade(String identifier, String type) {
    mIdentifier = identifier;
    mType = type;
    GroupMgr groupMgr = GroupMgr.getInstance(mIdentifier, type);
    groupService = groupMgr.getGroupService();
  }

  // Invalidates the conversations of all groups linked to the given group
  private void invalidSubGroup(final Group group) {
    // A null group (such as after an empty lookup in disbandGroup) or a group without links does
    // nothing.
    if (group != null && group.getLinkGroups() != null) {
      groupService.listGroupWithGroupIds(group.getLinkGroups(),
          FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Group>>() {
            // Filled by onData and sent as one batch in onComplete. If no groups come back, the
            // batch is empty; lookup errors add nothing.
            List<GroupInvalidConversation.TargetAndBizType> list = new ArrayList<>();

            @Override public void onComplete() {
              GroupInvalidConversation.invalidGroupConversationBatch(list, mIdentifier, mType);
            }

            @Override public void onError(String errCode, String errMsg, Object exception) {

            }

            @Override public void onData(List<Group> data) {
              if (data != null && data.size() > 0) {
                for (Group targetGroup : data) {
                  // Each linked group is rebuilt as a Target from its target id and paired with
                  // its own biz type.
                  list.add(new GroupInvalidConversation.TargetAndBizType(
                      Target.obtain("-1", targetGroup.getTargetId()), targetGroup.getBizType()));
                }
              }
            }
          });
    }
  }

  @Override public void addEventListener(GroupService.EventListener listener) {
    groupService.addEventListener(listener);
  }

  @Override public void createGroup(GroupCreateInfo groupCreateInfo,
      final DataCallback<Group> callback) {
    groupService.createGroup(groupCreateInfo,
        new MessageWrapperThreadPoolCallback(new MonitorCallback(mType, MONITOR_POINT, "createGroup", callback)));

  }

  @Override public void disbandGroup(final Target target, final Map<String, Object> extInfo,
      final DataCallback<Boolean> callback) {
    // The group is read before disbanding because its biz type and linked groups are needed after
    // it is gone.
    groupService.listGroupWithGroupIds(Arrays.asList(target),
        FetchStrategy.REMOTE_WHILE_INVALID_LOCAL,
        new MessageWrapperThreadPoolCallback<List<Group>>(
            new MonitorCallback<List<Group>>(mType, MONITOR_POINT, "disbandGroup",
                new DataCallback<List<Group>>() {
                  // Set from the first looked-up group in onData, which must come before
                  // onComplete; it stays null for a null or empty result.
                  Group targetGroup = null;

                  @Override public void onComplete() {
                    groupService.disbandGroup(target, extInfo, new DataCallback<Boolean>() {
                      @Override public void onComplete() {
                        callback.onComplete();
                      }

                      @Override
                      public void onError(String errCode, String errMsg, Object data) {
                        callback.onError(errCode, errMsg, data);
                      }

                      @Override public void onData(Boolean data) {
                        // The caller receives the result before any invalidation runs. The group's
                        // own conversation is invalidated only on true with a known group.
                        callback.onData(data);
                        if (data) {
                          if (targetGroup != null) {
                            GroupInvalidConversation.invalidGroupConversation(
                                new GroupInvalidConversation.TargetAndBizType(target,
                                    targetGroup.getBizType()), mIdentifier, mType);
                          }

                        }
                        // Called whatever the result, and it returns at once when targetGroup is
                        // null. For a group with two linked groups, both are looked up and
                        // invalidated in one batch.
                        invalidSubGroup(targetGroup);
                      }
                    });
                  }

                  @Override
                  public void onError(String errCode, String errMsg, Object data) {
                    callback.onError(errCode, errMsg, data);
                  }

                  @Override public void onData(List<Group> data) {
                    if (data != null && data.size() > 0) {
                      targetGroup = data.get(0);
                    }
                  }
                })));
  }

  @Override public String getIdentifier() {
    return mIdentifier;
  }

  @Override public String getType() {
    return mType;
  }

  @Override public void listAllGroup(FetchStrategy strategy, DataCallback<List<Group>> callback) {
    // Always requests with FORCE_REMOTE.
    groupService.listAllGroup(FetchStrategy.FORCE_REMOTE,
        new MessageWrapperThreadPoolCallback<List<Group>>(
            new MonitorCallback<List<Group>>(mType, MONITOR_POINT, "listAllGroup", callback)));

  }

  @Override public void listGroupWithGroupIds(List<Target> groupIds, FetchStrategy strategy,
      DataCallback<List<Group>> callback) {
    // Before initialization, the caller gets error code -1 at once and the service is never
    // called; a null callback is skipped.
    if(!ServiceInitState.getInstance().getState(mIdentifier)) {
      if (callback != null) {
        callback.onError("-1", "service is unInit", null);
      }
      return;
    }
    groupService.listGroupWithGroupIds(groupIds, strategy,
        new MessageWrapperThreadPoolCallback<List<Group>>(
            new MonitorCallback<List<Group>>(mType, MONITOR_POINT, "listGroupWithGroupIds",
                callback)));
  }

  @Override public void removeEventListener(GroupService.EventListener listener) {
    groupService.removeEventListener(listener);
  }

  @Override public void updateGroup(Target groupId, Map<String, Object> updateInfo,
      DataCallback<Group> callback) {
    groupService.updateGroup(groupId, updateInfo,
        new MessageWrapperThreadPoolCallback<Group>(
            new MonitorCallback<Group>(mType, MONITOR_POINT, "updateGroup", callback)));
  }
}
