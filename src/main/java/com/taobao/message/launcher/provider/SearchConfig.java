/*
 * Supplies the search module's settings for one account identity: which data sources to search,
 * labels for contacts and groups, and sender names and avatars for matched messages. The compose
 * methods build one Target or ProfileParam per message sender and send them to the group member
 * merge service or the profile service. They gather the asynchronous results into a synchronized
 * list, write displayName, nick and avatorUrl into each message's ext values, and hand the
 * conversation-to-messages map to the caller. The list variants group conversations by identifier
 * type, send one request per type, and deliver once a shared counter has seen every request end.
 * init registers the instance so other code can look it up by identity.
 */
package com.taobao.message.launcher.provider;

import android.text.TextUtils;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.groupbiz.MemberMergeImpl;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.search.api.ISearchConfig;
import com.taobao.message.search.api.ISearchCustomerConfig;
import com.taobao.message.search.engine.module.ConversationViewMapFts;
import com.taobao.message.search.engine.module.MessageFts;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchConfig implements ISearchConfig {

    private static final String TAG = "SearchConfig";
    /**
     * Fallback list of enabled data sources, read by checkDataSourceStatus only when no
     * ISearchCustomerConfig is registered for the identity.
     */
    private List<String> mSourceList = new ArrayList<>();
    /**
     * Account identity used both to look up the IAccount and to key registrations and lookups in
     * GlobalContainer.
     */
    private String identity;

    public SearchConfig(String identity, List<String> sourceList) {
        this.identity = identity;
        setDataSourceList(sourceList);
    }

    /**
     * Copies a profile onto a message only when the profile's target is that message's sender. For
     * "im_bc" the sender id is first reduced with AccountUtils.getMainAccountId and the target
     * type must also match. For "imba" only the id is compared. Any other type compares both id
     * and target type. Callers run this for every profile, so when several profiles match, the
     * last one wins.
     */
    private void checkAndSetMessageProfileData(ConversationViewMapFts conversationViewMapFts, MessageFts messageFts, Profile profile) {
        if (TextUtils.equals("im_bc", conversationViewMapFts.getIdentifierType())) {
            if (TextUtils.equals(AccountUtils.getMainAccountId(messageFts.getSenderId()), profile.getTarget().getTargetId())
                    && TextUtils.equals(messageFts.getSenderTargetType(), profile.getTarget().getTargetType())) {
                setMessageProfileData(messageFts, profile);
            }
        } else if (TextUtils.equals("imba", conversationViewMapFts.getIdentifierType())) {
            if (TextUtils.equals(messageFts.getSenderId(), profile.getTarget().getTargetId())) {
                setMessageProfileData(messageFts, profile);
            }
        } else {
            if (TextUtils.equals(messageFts.getSenderId(), profile.getTarget().getTargetId())
                    && TextUtils.equals(messageFts.getSenderTargetType(), profile.getTarget().getTargetType())) {
                setMessageProfileData(messageFts, profile);
            }
        }
    }

    /**
     * Appends one ProfileParam per message to profileParamList; the list is shared, so callers can
     * accumulate requests for many conversations into it. The target id for "im_bc" is the
     * sender's main account id, which matches what checkAndSetMessageProfileData compares later.
     */
    private void getProfileParam(ConversationViewMapFts conversationViewMapFts, List<MessageFts> messageFtsList, List<ProfileParam> profileParamList) {
        String identifierType = conversationViewMapFts.getIdentifierType();
        IAccount iAccount = AccountContainer.getInstance().getAccount(identity);
        // The current user's id has a different form per account system: the long nick for "im_bc"
        // and the numeric user id as a string for the others. It is compared with each sender id
        // to spot the user's own messages.
        String userId = TextUtils.equals("im_bc", identifierType) ? iAccount.getLongNick() : iAccount.getUserId() + "";
        for (MessageFts messageFts : messageFtsList) {
            Target target;
            if (TextUtils.equals("im_bc", identifierType)) {
                target = Target.obtain(messageFts.getSenderTargetType(), AccountUtils.getMainAccountId(messageFts.getSenderId()));
            } else {
                target = Target.obtain(messageFts.getSenderTargetType(), messageFts.getSenderId());
            }
            ProfileParam profileParam;
            Map<String, Object> nickInfo = new HashMap<>();
            // Three cases pick the nick hint. The user's own messages and messages in
            // conversations whose entity type is "U" take the account's long nick; "U" also passes
            // the conversation's biz type to ProfileParam. All other messages take "sender_nick"
            // from the message's ext map, and only when that value is non-empty.
            if (TextUtils.equals(messageFts.getSenderId(), userId)) {
                profileParam = new ProfileParam(target);
                //从账号体系获取
                nickInfo.put("userNick", iAccount.getLongNick());
            } else if (TextUtils.equals(conversationViewMapFts.getEntityType(), "U")) {
                profileParam = new ProfileParam(target, conversationViewMapFts.getBizType());
                nickInfo.put("userNick", iAccount.getLongNick());
            } else {
                //用消息Map中的nick
                profileParam = new ProfileParam(target);
                String nick = (String) messageFts.getExtMap().get("sender_nick");
                if (!TextUtils.isEmpty(nick)) {
                    nickInfo.put("userNick", nick);
                }
            }
            profileParam.setExtInfo(nickInfo);
            profileParamList.add(profileParam);
        }
    }

    /**
     * Wraps the profile service for one identity and identifier type with
     * FetchStrategy.REMOTE_WHILE_INVALID_LOCAL. Streamed batches are gathered, and when the
     * service completes the whole list goes to dataCallback in a single onData followed by
     * onComplete. On error only dataCallback.onError is called, with no onData or onComplete, so
     * callers that need a result must treat the error as completion themselves.
     */
    private void listProfile(DataCallback<List<Profile>> dataCallback, List<ProfileParam> profileParamList, String identity, String identifierType) {
        GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identity, identifierType)
                .getProfileService().listProfile(profileParamList, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Profile>>() {

                    // Synchronized because onData batches may arrive on threads other than the one
                    // that later reads the list in onComplete.
                    private List<Profile> mProfileList = Collections.synchronizedList(new ArrayList<Profile>());

                    @Override
                    public void onComplete() {
                        dataCallback.onData(mProfileList);
                        dataCallback.onComplete();
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object errorData) {
                        MessageLog.e(TAG, "composeProfileData is error " + errorCode + " " + errorMsg + " " + errorData);
                        dataCallback.onError(errorCode, errorMsg, errorData);
                    }

                    @Override
                    public void onData(List<Profile> data) {
                        if (data != null && data.size() > 0) {
                            mProfileList.addAll(data);
                        }
                    }
                });
    }

    /**
     * Compares each message with each member, so the cost is messages times members. A member
     * matches when both its account type and target id equal the message's sender type and id. It
     * writes the same three ext keys as setMessageProfileData, so group data and profile data fill
     * the same fields, and a later match overwrites an earlier one.
     */
    private void setMessageGroupMemberData(List<MessageFts> messageFtsList, List<GroupMember> groupMemberList) {
        for (MessageFts messageFts : messageFtsList) {
            for (GroupMember groupMember : groupMemberList) {
                if (TextUtils.equals(groupMember.getAccountType(), messageFts.getSenderTargetType()) && TextUtils.equals(groupMember.getTargetId(), messageFts.getSenderId())) {
                    messageFts.putExtValue("displayName", groupMember.getDisplayName());
                    messageFts.putExtValue("nick", groupMember.getNickName());
                    messageFts.putExtValue("avatorUrl", groupMember.getAvatarURL());
                }
            }
        }
    }

    private void setMessageProfileData(MessageFts messageFts, Profile profile) {
        messageFts.putExtValue("displayName", profile.getDisplayName());
        messageFts.putExtValue("nick", profile.getNick());
        messageFts.putExtValue("avatorUrl", profile.getAvatarURL());
    }

    @Override
    public boolean checkDataSourceStatus(String dataSource) {
        ISearchCustomerConfig searchCustomerConfig = GlobalContainer.getInstance().get(ISearchCustomerConfig.class, identity, "");
        if (searchCustomerConfig != null) {
            return searchCustomerConfig.isNeedSearch(dataSource);
        }
        return mSourceList.contains(dataSource);
    }

    @Override
    public void composeGroupMemberData(final ConversationViewMapFts conversationViewMapFts, final List<MessageFts> messageFtsList, final com.taobao.message.service.inter.tool.callback.DataCallback<Map<ConversationViewMapFts, List<MessageFts>>> dataCallback) {
        Target target = Target.obtain(conversationViewMapFts.getTargetType(), conversationViewMapFts.getTargetId());
        List<Target> targetList = new ArrayList<>();
        for (MessageFts messageFts : messageFtsList) {
            targetList.add(Target.obtain(messageFts.getSenderTargetType(), messageFts.getSenderId()));
        }
        MemberMergeImpl memberMerge = new MemberMergeImpl(identity, conversationViewMapFts.getIdentifierType());
        memberMerge.getGroupMemberByTargetListMergeName(target, targetList, new HashMap<String, Object>(), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<GroupMember>>() {
            List<GroupMember> mGroupMemberList = Collections.synchronizedList(new ArrayList<GroupMember>());

            @Override
            public void onComplete() {
                if (mGroupMemberList.size() > 0) {
                    setMessageGroupMemberData(messageFtsList, mGroupMemberList);
                }
                if (dataCallback != null) {
                    Map<ConversationViewMapFts, List<MessageFts>> conversationViewMapFtsListMap = new HashMap<>();
                    conversationViewMapFtsListMap.put(conversationViewMapFts, messageFtsList);
                    dataCallback.onData(conversationViewMapFtsListMap);
                    dataCallback.onComplete();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object errorData) {
                MessageLog.e(TAG, "composeGroupMemberData is error " + errorCode + " " + errorMsg + " " + errorData);
                onComplete();
            }

            @Override
            public void onData(List<GroupMember> data) {
                if (data != null && data.size() > 0) {
                    mGroupMemberList.addAll(data);
                }
            }
        });
    }

    @Override
    public void composeGroupMemberListData(final Map<ConversationViewMapFts, List<MessageFts>> conversationViewMapFtsListMap, final com.taobao.message.service.inter.tool.callback.DataCallback<Map<ConversationViewMapFts, List<MessageFts>>> dataCallback) {
        Map<String, List<GroupWap>> groupWapMap = new HashMap<>();
        for (Map.Entry<ConversationViewMapFts, List<MessageFts>> entry : conversationViewMapFtsListMap.entrySet()) {
            List<GroupWap> groupWapList = groupWapMap.get(entry.getKey().getIdentifierType());
            if (groupWapList == null) {
                groupWapList = new ArrayList<>();
                groupWapMap.put(entry.getKey().getIdentifierType(), groupWapList);
            }
            //会话的群id
            Target target = Target.obtain(entry.getKey().getTargetType(), entry.getKey().getTargetId());
            List<Target> targetList = new ArrayList<>();
            //群成员列表
            for (MessageFts messageFts : entry.getValue()) {
                targetList.add(Target.obtain(messageFts.getSenderTargetType(), messageFts.getSenderId()));
            }
            groupWapList.add(new GroupWap(target, targetList));
        }
        final int allCount = groupWapMap.size();
        final AtomicInteger count = new AtomicInteger(0);
        final DataCallback<List<GroupMember>> dataCallbackWap = new DataCallback<List<GroupMember>>() {
            List<GroupMember> mGroupMemberList = Collections.synchronizedList(new ArrayList<GroupMember>());

            @Override
            public void onComplete() {
                // The counter goes up on both completion and error, so every request that ends
                // moves the count toward allCount. The ">=" test lets only the call that reaches
                // allCount assemble and deliver.
                if (count.addAndGet(1) >= allCount) {
                    if (dataCallback != null) {
                        if (mGroupMemberList.size() > 0) {
                            for (Map.Entry<ConversationViewMapFts, List<MessageFts>> entry : conversationViewMapFtsListMap.entrySet()) {
                                setMessageGroupMemberData(entry.getValue(), mGroupMemberList);
                            }
                        }

                        dataCallback.onData(conversationViewMapFtsListMap);
                        dataCallback.onComplete();
                    }
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object errorData) {
                onComplete();
            }

            @Override
            public void onData(List<GroupMember> data) {
                if (data != null && data.size() > 0) {
                    mGroupMemberList.addAll(data);
                }
            }
        };

        // One MemberMergeImpl is built per identifier type, because the member service is resolved
        // by identity together with that type.
        for (Map.Entry<String, List<GroupWap>> entryWap : groupWapMap.entrySet()) {
            //某一帐号体系的数据
            Map<Target, List<Target>> targetListMap = new HashMap<>();
            for (GroupWap groupWap : entryWap.getValue()) {
                //群id->群成员列表
                targetListMap.put(groupWap.groupTarget, groupWap.groupMemberList);
            }
            MemberMergeImpl memberMerge = new MemberMergeImpl(identity, entryWap.getKey());
            memberMerge.getGroupMemberByTargetMapMergeName(targetListMap, new HashMap<String, Object>(), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<GroupMember>>() {
                @Override
                public void onComplete() {
                    dataCallbackWap.onComplete();
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object errorData) {
                    MessageLog.e(TAG, "getGroupMemberByTargetMapMergeName is error " + errorCode + " " + errorMsg + " " + errorData);
                    // Logged here and then forwarded; dataCallbackWap.onError counts the failure
                    // as a completion.
                    dataCallbackWap.onError(errorCode, errorMsg, errorData);
                }

                @Override
                public void onData(List<GroupMember> data) {
                    if (data != null) {
                        dataCallbackWap.onData(data);
                    }
                }
            });
        }
    }

    @Override
    public String getContactTag(String type, String contact) {
        if (TextUtils.equals(contact, "11001")) {
            return "店铺";
        } else if (TextUtils.equals(contact, "10001")) {
            return "好友";
        } else if (TextUtils.equals(contact, "10007")) {
            return "轻店铺";
        } else if (TextUtils.equals(contact, "10003")
                || TextUtils.equals(contact, "10005")
                || TextUtils.equals(contact, "10004")
                || TextUtils.equals(contact, "10009")
                || TextUtils.equals(contact, "100010")) {
            return "陌生人";
        }
        return "";
    }

    @Override
    public void composeProfileData(final ConversationViewMapFts conversationViewMapFts, final List<MessageFts> messageFtsList, final com.taobao.message.service.inter.tool.callback.DataCallback<Map<ConversationViewMapFts, List<MessageFts>>> dataCallback) {
        List<ProfileParam> profileParamList = new ArrayList<>();
        getProfileParam(conversationViewMapFts, messageFtsList, profileParamList);
        listProfile(new DataCallback<List<Profile>>() {

            private List<Profile> mProfileList = Collections.synchronizedList(new ArrayList<Profile>());

            @Override
            public void onComplete() {
                if (dataCallback != null) {
                    for (MessageFts messageFts : messageFtsList) {
                        for (Profile profile : mProfileList) {
                            checkAndSetMessageProfileData(conversationViewMapFts, messageFts, profile);
                        }
                    }
                    Map<ConversationViewMapFts, List<MessageFts>> conversationViewMapFtsListMap = new HashMap<>();
                    conversationViewMapFtsListMap.put(conversationViewMapFts, messageFtsList);
                    dataCallback.onData(conversationViewMapFtsListMap);
                    dataCallback.onComplete();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object errorData) {
                onComplete();
            }

            @Override
            public void onData(List<Profile> data) {
                if (data != null && data.size() > 0) {
                    mProfileList.addAll(data);
                }
            }
        }, profileParamList, identity, conversationViewMapFts.getIdentifierType());
    }

    @Override
    public void composeProfileListData(final Map<ConversationViewMapFts, List<MessageFts>> conversationViewMapFtsListMap, final com.taobao.message.service.inter.tool.callback.DataCallback<Map<ConversationViewMapFts, List<MessageFts>>> dataCallback) {
        Map<String, List<ProfileParam>> profileParamsMap = new HashMap<>();
        for (Map.Entry<ConversationViewMapFts, List<MessageFts>> entry : conversationViewMapFtsListMap.entrySet()) {
            List<ProfileParam> profileParams = profileParamsMap.get(entry.getKey().getIdentifierType());
            if (profileParams == null) {
                profileParams = new ArrayList<>();
                profileParamsMap.put(entry.getKey().getIdentifierType(), profileParams);
            }
            getProfileParam(entry.getKey(), entry.getValue(), profileParams);
        }
        final int allCount = profileParamsMap.size();
        final AtomicInteger count = new AtomicInteger(0);
        // listProfile delivers each call's profiles in one onData before its onComplete, so every
        // call's profiles are collected before that call is counted.
        DataCallback<List<Profile>> dataCallbackWap = new DataCallback<List<Profile>>() {

            private List<Profile> mProfileList = Collections.synchronizedList(new ArrayList<Profile>());

            @Override
            public void onComplete() {
                if (count.addAndGet(1) >= allCount) {
                    if (dataCallback != null) {
                        for (Map.Entry<ConversationViewMapFts, List<MessageFts>> entry : conversationViewMapFtsListMap.entrySet()) {
                            for (MessageFts messageFts : entry.getValue()) {
                                for (Profile profile : mProfileList) {
                                    checkAndSetMessageProfileData(entry.getKey(), messageFts, profile);
                                }
                            }
                        }
                        dataCallback.onData(conversationViewMapFtsListMap);
                        dataCallback.onComplete();
                    }
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object errorData) {
                onComplete();
            }

            @Override
            public void onData(List<Profile> data) {
                if (data != null && data.size() > 0) {
                    mProfileList.addAll(data);
                }
            }
        };
        for (Map.Entry<String, List<ProfileParam>> entryProfile : profileParamsMap.entrySet()) {
            listProfile(dataCallbackWap, entryProfile.getValue(), identity, entryProfile.getKey());
        }
    }

    @Override
    public String getGroupTag(String type, String targetType, Map<String, String> extMap) {
        String ext = ValueUtil.getString(extMap, "amp_tag");
        if (!TextUtils.isEmpty(ext)) {
            try {
                JSONObject jsonObject = new JSONObject(ext);
                String name = jsonObject.optString("name");
                if (!TextUtils.isEmpty(name)) {
                    return name;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.equals(targetType, "12")) {
            return "小区群";
        } else if (TextUtils.equals(targetType, "14")) {
            return "小黑群";
        } else if (TextUtils.equals(targetType, "17")) {
            return "家乡群";
        } else if (TextUtils.equals(targetType, "18")) {
            return "双十一战队";
        } else if (TextUtils.equals(targetType, "19")) {
            return "亲情家园群";
        }
        return "";
    }

    public void init() {
        // Registered under ISearchConfig with this identity and an empty sub-key. Until this runs,
        // lookups for this identity through GlobalContainer do not find this instance.
        GlobalContainer.getInstance().register(ISearchConfig.class, identity, "", this);
    }

    @Override
    public Map<String, String> getDataSourceMap() {
        Map<String, String> dataSourceMap = new HashMap<>();
        dataSourceMap.put("BC", "im_bc");
        dataSourceMap.put("CC", "im_cc");
        dataSourceMap.put("IMBA", "imba");
        return dataSourceMap;
    }

    @Override
    public void setDataSourceList(List<String> dataSourceList) {
        if (dataSourceList == null) {
            return;
        }
        mSourceList.clear();
        mSourceList.addAll(dataSourceList);
    }

    /**
     * Pairs a group conversation's target with the sender targets of its matched messages until
     * they are merged into the per-identifier-type request map.
     */
    private static final class GroupWap {
        public Target groupTarget;
        public List<Target> groupMemberList;

        public GroupWap(Target target, List<Target> targetList) {
            groupTarget = target;
            groupMemberList = targetList;
        }
    }

}
