/*
 * Fills the view maps of group conversations (entity type "G") with group data and group member
 * data, in two asynchronous stages. handle drops filtered conversations and keys the rest by group
 * target id plus biz type, then asks the group service for those groups. doListGroupProfile copies
 * group fields into each matched conversation and collects, for each group, the self user and the
 * last message sender to look up. If at least one group yields such an entry,
 * listGroupMemberProfile fetches those members, writes sender name, avatar and role, then
 * refreshes and posts. Otherwise the first stage refreshes and posts by itself. The callback gets
 * the same list it was given, changed in place.
 */
package com.taobao.message.biz.viewmap;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.group.GroupService;
import com.taobao.message.service.inter.group.model.Group;
import com.taobao.message.service.inter.group.model.GroupMember;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * group conversation viewmap   with entityType G;
 */

public class ImGroupConversationViewMapProfileImpl extends AbstractConversationViewMapImpl {
    private static final String TAG = "viewMap:group";
    /**
     * Account id of the current user: it builds the self target and tells self apart from other
     * group members in the member stage.
     */
    private String mSelfUserId;
    /**
     * Identity and identity type select the DataSDKService instance from GlobalContainer and are
     * passed on to refreshViewMap.
     */
    private String mIdentity;
    private String mIdentityType;

    public ImGroupConversationViewMapProfileImpl(String identity, String identityType, String selfUserId) {
        this.mIdentity = identity;
        this.mIdentityType = identityType;
        this.mSelfUserId = selfUserId;
    }

    /**
     * Returns false without ever calling the callback in three cases: the list is empty, every
     * conversation is filtered out, or there is no group service. Returning true means the group
     * query has started and the callback will be called later.
     */
    @Override
    public boolean handle(List<Conversation> conversationList, final DataCallback<List<Conversation>> callback) {

        if (conversationList == null || conversationList.size() == 0) {
            MessageLog.e(TAG, "--return false");
            return false;
        }
        final Map<String, Conversation> conversationMap = new HashMap<String, Conversation>();
        //conversation filter
        List<Target> groupTargetList = new ArrayList<Target>();
        for (Conversation conversation : conversationList) {
            if (isConversationFilter(conversation)) {
                continue;
            }

            groupTargetList.add(conversation.getConversationIdentifier().getTarget());
            // Key is target id followed by biz type, so target "123" with biz type 11 gives
            // "12311"; the group stage rebuilds the same key from the group's target id and biz
            // type. A later conversation with the same key replaces the earlier one in the map,
            // but its target is still added to the query list.
            conversationMap.put(conversation.getConversationIdentifier().getTarget().getTargetId() + conversation.getConversationIdentifier().getBizType(), conversation);

        }

        // Conversations stay in the map only if they passed the filter, so an empty map here means
        // nothing is left to look up.
        GroupService groupService = GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mIdentityType).getGroupService();
        if (groupService == null || conversationMap.size() == 0) {
            MessageLog.e(TAG, "  ImGroupConversationViewMapProfileImpl  return false");
            return false;
        }

        doListGroupProfile(groupService, groupTargetList, conversationMap, conversationList, callback);


        return true;
    }

    /**
     * do list group profile   if sucess  do list group member profile;
     *
     * @param groupService   group service
     * @param groupTargets   list of group targets
     */
    private void doListGroupProfile(final GroupService groupService, List<Target> groupTargets, final Map<String, Conversation> conversationMap, final List<Conversation> conversations, final DataCallback<List<Conversation>> callback) {

        // groupTargetMap holds group target to the member targets to fetch, and its emptiness in
        // onComplete decides which stage finishes the flow. groupMemberBizTypeMap records the
        // group biz type per member key, because member results carry the group id but not the biz
        // type needed to rebuild the conversation key.
        final Map<Target, List<Target>> groupTargetMap = new HashMap<Target, List<Target>>();
        final Map<String, String> groupMemberBizTypeMap = new HashMap<String, String>();
        groupService.listGroupWithTargets(groupTargets, FetchStrategy.REMOTE_WHILE_LACK_LOCAL, new DataCallback<Result<List<Group>>>() {
            @Override
            public void onData(Result<List<Group>> result) {
                if (result != null && result.getData().size() > 0) {
                    for (Group group : result.getData()) {
                        Conversation conversation = conversationMap.get(group.getTargetId() + group.getBizType());

                        if (conversation != null) {

                            conversation.putViewMap("avatarURL", group.getAvatarURL());
                            List<Target> memberList = group.getMembers();
                            if (memberList != null) {
                                // group_members_count is the size of the member list, or 0 when
                                // the group has none.
                                conversation.putViewMap("group_members_count", memberList.size());
                            } else {
                                conversation.putViewMap("group_members_count", 0);
                            }
                            mergeDisplayName(conversation, group.getDisplayName());
                            conversation.putViewMap("groupExt", group.getExtInfo());
                            if (group.getLinkGroups() != null && group.getLinkGroups().size() > 0) {
                                // Only the first linked group's id is stored.
                                conversation.putViewMap("linkVGroupId", group.getLinkGroups().get(0).getTargetId());
                            }

                            // Reaching the last sender through content and summary can throw when
                            // either is absent. The catch then skips this group's groupTargetMap
                            // entry, so its members are not fetched, although the group fields
                            // above are already written.
                            try {
                                Target lastSender = conversation.getConvContent().getMsgSummary().getSenderTarget();
                                Target groupTarget = Target.obtain(group.getTargetId());
                                Target selfTarget = Target.obtain("3", mSelfUserId);
                                List<Target> targets = new ArrayList<Target>();
                                if (selfTarget.isValid()) {
                                    targets.add(selfTarget);
                                }
                                // The self key is recorded even when the self target is invalid
                                // and not queried. The last sender is added only when its id
                                // differs from self, so when self sent last the list holds just
                                // self. The member stage relies on this through targets.size() ==
                                // 1.
                                groupMemberBizTypeMap.put(getGroupMember2BizTypeKey(groupTarget.getTargetId(), selfTarget), group.getBizType());
                                //group last sender
                                if (lastSender != null && !TextUtils.equals(lastSender.getTargetId(), selfTarget.getTargetId())) {
                                    if (lastSender.isValid()) {
                                        targets.add(lastSender);
                                    }
                                    groupMemberBizTypeMap.put(getGroupMember2BizTypeKey(groupTarget.getTargetId(), lastSender), group.getBizType());
                                }

                                // The entry is stored even with an empty target list, when self is
                                // invalid and there is no other sender.
                                groupTargetMap.put(groupTarget, targets);
                            } catch (Exception e) {
                                e.printStackTrace();
                                MessageLog.e(TAG, "doGroupListProfile  getConvContent().getMsgSummary().getSenderTarget() is null");
                            }


                        } else {
                            MessageLog.e(TAG, "doGroupListProfile   get conversation is null");
                        }
                    }
                    if (groupTargetMap.size() > 0) {
                        // Once this call has filled groupTargetMap, onComplete below sees it
                        // non-empty and posts with isComplete false, leaving the refresh and the
                        // final post to the member stage.
                        listGroupMemberProfile(conversationMap, groupService, groupTargetMap, callback, groupMemberBizTypeMap, conversations);
                    }
                }
            }

            @Override
            public void onComplete() {
                // True only when no member lookup was started; only then does this stage refresh
                // the view maps.
                boolean isComplete = groupTargetMap.isEmpty();
                if (isComplete) {
                    refreshViewMap(getFilterConversation(conversations), mIdentity, mIdentityType);
                }
                postData(callback, conversations, isComplete);
            }

            @Override
            public void onError(String s, String s1, Object o) {
                MessageLog.e(TAG, "--doListGroupProfile onError " + s1);
                // On error the list is posted as complete without a refresh, with whatever group
                // fields were already written.
                postData(callback, conversations, true);
            }
        });
    }

    /**
     * Group "g1" with member id "u9" and type "3" gives "g1_u9_3". Both stages must build it from
     * the same fields: the target on the group side, and account type plus target id on the member
     * side.
     */
    private String getGroupMember2BizTypeKey(String groupId, Target groupMember) {
        return groupId + "_" + groupMember.getTargetId() + "_" + groupMember.getTargetType();
    }

    /**
     * list group member  profile
     */

    private void listGroupMemberProfile(final Map<String, Conversation> conversationMap, GroupService groupService, final Map<Target, List<Target>> groupTargetMap, final DataCallback<List<Conversation>> callback, final Map<String, String> groupMemberBizTypeMap, final List<Conversation> conversations) {
        groupService.listGroupMembersWithTargetsMap(groupTargetMap, new DataCallback<Result<List<GroupMember>>>() {
            @Override
            public void onData(Result<List<GroupMember>> result) {
                if (result != null) {
                    for (GroupMember groupMember : result.getData()) {
                        // When no biz type was recorded for this member, bizType is null and the
                        // key ends in "null", so normally no conversation matches and the member
                        // is skipped.
                        String bizType = groupMemberBizTypeMap.get(getGroupMember2BizTypeKey(groupMember.getGroup().getTargetId(), Target.obtain(groupMember.getAccountType(), groupMember.getTargetId())));
                        Conversation conversation = conversationMap.get(groupMember.getGroup().getTargetId() + bizType);
                        if (conversation != null) {
                            // targets is null when the member's group target finds no entry; then
                            // only the load flag below is set.
                            List<Target> targets = groupTargetMap.get(groupMember.getGroup());
                            Target lastMessageSenderTarget = null;
                            if (conversation.getConvContent() != null && conversation.getConvContent().getMsgSummary() != null) {
                                lastMessageSenderTarget = conversation.getConvContent().getMsgSummary().getSenderTarget();
                            }
                            if (targets != null) {
                                // Another member's nickname and avatar always become the sender
                                // fields. Self's are used only when self was the sole target and a
                                // last sender exists, which means self sent the last message.
                                if (!TextUtils.equals(groupMember.getTargetId(), mSelfUserId)) {
                                    //not self, put sender name and avatar
                                    conversation.putViewMap("lastMsgSenderName", groupMember.getNickName());
                                    conversation.putViewMap("lastMsgSenderAvatarURL", groupMember.getAvatarURL());

                                } else if (TextUtils.equals(groupMember.getTargetId(), mSelfUserId) && targets.size() == 1 && lastMessageSenderTarget != null) {
                                    //last sender self
                                    conversation.putViewMap("lastMsgSenderName", groupMember.getNickName());
                                    conversation.putViewMap("lastMsgSenderAvatarURL", groupMember.getAvatarURL());
                                }

                                if (TextUtils.equals(groupMember.getTargetId(), mSelfUserId)) {
                                    // The role comes only from the self member record.
                                    conversation.putViewMap("groupRole", groupMember.getGroupRole());
                                }
                            }
                            // Set for every matched conversation, whether or not sender data was
                            // written.
                            conversation.putViewMap("group_data_load_flag", true);
                        }
                    }
                }
            }

            @Override
            public void onComplete() {
                refreshViewMap(getFilterConversation(conversations), mIdentity, mIdentityType);
                postData(callback, conversations, true);
            }

            @Override
            public void onError(String s, String s1, Object data) {
                MessageLog.e(TAG, "--listGroupMemberProfile onError " + data + " --> " + s1);
                // Errors go through onComplete, so the refresh and the complete post still happen.
                onComplete();
            }
        });
    }

    @Override
    boolean isConversationFilter(Conversation conversation) {
        // Only the entity type is checked, with no load flag, so group data is fetched again on
        // every call.
        return !TextUtils.equals("G", conversation.getConversationIdentifier().getEntityType());
    }

    /**
     * Only "G" conversations with status 0 are refreshed; the callback still gets the full list.
     */
    private List<Conversation> getFilterConversation(List<Conversation> conversations) {
        List<Conversation> filterConversations = new ArrayList<Conversation>();

        for (Conversation conversation : conversations) {
            if (TextUtils.equals(conversation.getConversationIdentifier().getEntityType(), "G") && conversation.getStatus() == 0) {
                filterConversations.add(conversation);
            }

        }

        return filterConversations;


    }
}
