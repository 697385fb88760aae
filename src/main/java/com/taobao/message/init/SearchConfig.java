/*
 * Fills message search results with sender names and avatars, and supplies the search module with
 * data-source names and contact and group tag labels. The profile and group-member lookups are
 * asynchronous. Each compose method builds request targets from message senders and groups them by
 * identifier type. It then queries the profile service or MemberMergeImpl once per type and
 * collects the answers in a synchronized list. When every type has finished, it writes
 * displayName, nick and avatorUrl into each matching MessageFts and hands the same map back.
 * Errors run the same finish path, so the caller still gets its input results back, only without
 * the missing data.
 */
package com.taobao.message.init;

import com.alibaba.mobileim.common.utils.AccountUtils;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.groupbiz.MemberMergeImpl;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.search.api.ISearchConfig;
import com.taobao.message.search.engine.module.ConversationViewMapFts;
import com.taobao.message.search.engine.module.MessageFts;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.group.model.GroupMember;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchConfig implements ISearchConfig {
    private static final String TAG = "SearchConfig";
    /**
     * Account identity passed on to every DataSDKService lookup and MemberMergeImpl this instance
     * makes.
     */
    private String identity;
    public SearchConfig(String identity){
        this.identity = identity;
    }

    /**
     * Registers the instance in GlobalContainer under ISearchConfig, keyed by the current
     * TaoIdentifierProvider identifier and an empty type string; this must run before search code
     * looks the config up there.
     */
    public static void init(String identity) {
        GlobalContainer.getInstance().register(ISearchConfig.class,
                TaoIdentifierProvider.getIdentifier(), "", new SearchConfig(identity));
    }

    @Override
    public Map<String, String> getDataSourceMap() {
        // A new map is built on every call, so a caller may change it without affecting later
        // calls.
        Map<String, String> map = new HashMap<>();
        map.put("BC", "im_bc");
        map.put("CC", "im_cc");
        map.put("IMBA", "imba");
        return map;
    }

    @Override
    public void composeProfileData(ConversationViewMapFts conversationViewMapFts, List<MessageFts> messageFtsList, DataCallback<Map<ConversationViewMapFts, List<MessageFts>>> callback) {
        // Gets one ProfileParam per message in message order, so a sender who appears several
        // times is requested several times.
        ArrayList<ProfileParam> list1 = new ArrayList<>();
        getProfileParam(conversationViewMapFts,messageFtsList,list1);
        listProfile(new DataCallback<List<Profile>>() {
            // Gathers profiles across onData calls; the list is synchronized so that appends from
            // other threads do not corrupt it.
            private List<Profile> mProfileList = Collections.synchronizedList(new ArrayList<Profile>());
            @Override
            public void onData(List<Profile> data) {
                if(data!=null&&data.size()>0) {
                    mProfileList.addAll(data);
                }
            }

            @Override
            public void onComplete() {
                if(callback!=null) {
                    // Every message is compared with every profile; when several profiles match,
                    // the last one's values overwrite the earlier ext values.
                    for (MessageFts messageFts : messageFtsList) {
                        for (Profile profile : mProfileList) {
                            checkAndSetMessageProfileData(conversationViewMapFts, messageFts, profile);
                        }
                    }
                    Map map = new HashMap();
                    map.put(conversationViewMapFts, messageFtsList);
                    callback.onData(map);
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage, Object data) {
                // On error, any profiles gathered before the error are still applied, and the
                // caller still receives its map.
                onComplete();
            }
        }, list1,identity,conversationViewMapFts.getIdentifierType());
    }

    @Override
    public void composeProfileListData(Map<ConversationViewMapFts, List<MessageFts>> map, DataCallback<Map<ConversationViewMapFts, List<MessageFts>>> callback) {
        // Buckets ProfileParams by identifier type because each type is served by its own
        // DataSDKService. For example, three conversations of types im_bc, im_bc and imba give two
        // buckets, two listProfile calls and allCount 2.
        Map listByType = new HashMap();
        for(Map.Entry<ConversationViewMapFts, List<MessageFts>> entry:map.entrySet()) {
            List list = (List)listByType.get(entry.getKey().getIdentifierType());
            if(list==null) {
                list = new ArrayList();
                listByType.put(entry.getKey().getIdentifierType(),list);
            }
            getProfileParam(entry.getKey(),entry.getValue(),list);
        }
        final int allCount = listByType.size();
        final AtomicInteger mAtomicInteger = new AtomicInteger(0);
        // One callback is shared by all listProfile calls, so profiles from every type land in one
        // list. Each conversation then matches them using its own type rule.
        final DataCallback profileCallback =  new DataCallback<List<Profile>>() {
            private List<Profile> mProfileList = Collections.synchronizedList(new ArrayList<Profile>());
            @Override
            public void onData(List<Profile> data) {
                if(data!=null&&data.size()>0){
                    mProfileList.addAll(data);
                }
            }

            @Override
            public void onComplete() {
                // Counts finished buckets and delivers only on the last. With allCount 2, the
                // first onComplete brings the counter to 1 and is ignored; the second brings it to
                // 2 and merges and delivers.
                if(mAtomicInteger.addAndGet(1)>=allCount){
                    if(callback!=null){
                        for(Map.Entry<ConversationViewMapFts, List<MessageFts>> entry:map.entrySet()){
                            for(MessageFts messageFts:entry.getValue()){
                                for(Profile profile:mProfileList){
                                    checkAndSetMessageProfileData(entry.getKey(), messageFts, profile);
                                }
                            }
                        }
                        callback.onData(map);
                        callback.onComplete();
                    }
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage, Object data) {
                onComplete();
            }
        };
        for(Map.Entry entry:(Set<Map.Entry>)listByType.entrySet()){
            listProfile(profileCallback,(List<ProfileParam>)entry.getValue(),identity,(String) entry.getKey() );
        }




    }

    private void listProfile(final DataCallback<List<Profile>> callback, List<ProfileParam> list1,
                             String identity, String identifierType) {
        // Uses REMOTE_WHILE_LACK_LOCAL and unwraps Result objects, so callers receive a plain
        // profile list.
        GlobalContainer.getInstance().get(DataSDKService.class, identity,identifierType).getProfileService().listProfile(list1, FetchStrategy.REMOTE_WHILE_LACK_LOCAL, new DataCallback<Result<List<Profile>>>(){
            private List<Profile> mProfileList = Collections.synchronizedList(new ArrayList<Profile>());
            @Override
            public void onData(Result<List<Profile>> data) {
                if(data!=null&&data.getData()!=null&&data.getData().size()>0) {
                    mProfileList.addAll(data.getData());
                }
            }
            @Override
            public void onComplete() {
                // The whole gathered list is forwarded in a single onData, followed by onComplete.
                callback.onData(mProfileList);
                callback.onComplete();
            }

            @Override
            public void onError(String errorCode, String errorMessage, Object data) {
                MessageLog.e(TAG,"composeProfileData is error "+errorCode+" "+errorMessage+" "+data);
                // Only onError is forwarded here; the callbacks in this class turn it into their
                // own onComplete.
                callback.onError(errorCode,errorMessage,data);
            }
        });
    }

    /**
     * Appends to the caller's list instead of returning a new one, so several conversations of the
     * same type can fill one bucket.
     */
    private void getProfileParam(ConversationViewMapFts conversationViewMapFts, List<MessageFts> messageFtsList, List<ProfileParam> list1) {
        String identifierType = conversationViewMapFts.getIdentifierType();
        IAccount account = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
        // The current user's id is the long nick for im_bc and the numeric user id as a string for
        // other types; it must use the same form as the sender ids to compare equal below.
        String selfId = TextUtils.equals("im_bc",identifierType)?account.getLongNick():account.getUserId()+"";
        for (MessageFts messageFts : messageFtsList) {
            Target target = null;
            if (TextUtils.equals("im_bc",identifierType)){
                // For im_bc, the sender id is reduced to its main account id.
                // checkAndSetMessageProfileData applies the same reduction, so the returned
                // profile can be matched back.
                target = Target.obtain(messageFts.getSenderTargetType(), AccountUtils.getMainAccountId(messageFts.getSenderId()));
            }else {
                target = Target.obtain(messageFts.getSenderTargetType(), messageFts.getSenderId());
            }
            // The current user's own messages are requested without a biz type; every other sender
            // is requested with the conversation's biz type.
            list1.add(TextUtils.equals(messageFts.getSenderId(),selfId)?new ProfileParam(target):
                    new ProfileParam(target,conversationViewMapFts.getBizType()));
        }
    }


    /**
     * Uses the same three ext keys as the group-member path, so whichever compose step runs last
     * decides the shown values.
     */
    private void setMessageProfileData(MessageFts messageFts, Profile profile){
        messageFts.putExtValue("displayName",profile.getDisplayName());
        messageFts.putExtValue("nick",profile.getNick());
        messageFts.putExtValue("avatorUrl",profile.getAvatarURL());
    }

    private void checkAndSetMessageProfileData(ConversationViewMapFts conversationViewMapFts, MessageFts messageFts,
                                               Profile profile) {
        // The matching rule depends on the identifier type. im_bc compares the main account id and
        // the account type; imba compares only the sender id; any other type compares both the raw
        // sender id and the account type.
        if(TextUtils.equals("im_bc", conversationViewMapFts.getIdentifierType())){
            if(TextUtils.equals(AccountUtils.getMainAccountId(messageFts.getSenderId()),profile.getTargetId())&&
                    TextUtils.equals(messageFts.getSenderTargetType(),profile.getAccountType())){
                setMessageProfileData(messageFts,profile);
            }
        }else if(TextUtils.equals("imba", conversationViewMapFts.getIdentifierType())){
            if(TextUtils.equals(messageFts.getSenderId(),profile.getTargetId())){
                setMessageProfileData(messageFts,profile);
            }
        }else {
            if(TextUtils.equals(messageFts.getSenderId(),profile.getTargetId())&&TextUtils.equals(messageFts.getSenderTargetType(),profile.getAccountType())){
                setMessageProfileData(messageFts, profile);
            }
        }
    }

    @Override
    public void composeGroupMemberData(final ConversationViewMapFts conversationViewMapFts, final List<MessageFts> messageFtsList, final DataCallback<Map<ConversationViewMapFts, List<MessageFts>>> callback) {
        // The conversation itself becomes the group target, and each message sender becomes one
        // member target, duplicates included.
        Target target = Target.obtain(conversationViewMapFts.getTargetType(), conversationViewMapFts.getTargetId());
        List<Target> list1 = new ArrayList<>();
        for(MessageFts messageFts:messageFtsList){
            list1.add(Target.obtain(messageFts.getSenderTargetType(), messageFts.getSenderId()));
        }
        // An empty HashMap is passed as the extra-parameter map for the merged-name lookup.
        new MemberMergeImpl(identity,conversationViewMapFts.getIdentifierType()).getGroupMemberByTargetListMergeName(target, list1, new HashMap<String, String>(), FetchStrategy.REMOTE_WHILE_LACK_LOCAL, new DataCallback<List<GroupMember>>() {
            List<GroupMember> mGroupMemberList = Collections.synchronizedList(new ArrayList<GroupMember>());
            @Override
            public void onData(List<GroupMember> data) {
                if(data != null && data.size()>0) {
                    mGroupMemberList.addAll(data);
                }
            }

            @Override
            public void onComplete() {
                // If no members came back, the messages keep whatever ext values they already had,
                // and the callback still fires.
                if(mGroupMemberList.size() > 0) {
                    setMessageGroupMemberData(messageFtsList, mGroupMemberList);
                }
                if(callback != null) {
                    Map map = new HashMap();
                    map.put(conversationViewMapFts, messageFtsList);
                    callback.onData(map);
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage, Object data) {
                // Errors are logged and then finish like a normal completion, so the caller is
                // never left waiting on this path.
                MessageLog.e(TAG,"composeGroupMemberData is error "+errorCode+" "+errorMessage+" "+data);
                onComplete();
            }
        });
    }

    @Override
    public void composeGroupMemberListData(Map<ConversationViewMapFts, List<MessageFts>> map,
                                           final DataCallback<Map<ConversationViewMapFts, List<MessageFts>>> callback) {
        // Buckets one GroupWap per conversation under its identifier type, so each type needs a
        // single MemberMergeImpl request.
        Map listByType = new HashMap();
        for(Map.Entry<ConversationViewMapFts, List<MessageFts>> entry:map.entrySet()) {
            List list = (List)listByType.get(entry.getKey().getIdentifierType());
            if(list==null) {
                list = new ArrayList();
                listByType.put(entry.getKey().getIdentifierType(),list);
            }
            Target target = Target.obtain(entry.getKey().getTargetType(), entry.getKey().getTargetId());
            List<Target> list1 = new ArrayList<>();
            for(MessageFts messageFts:entry.getValue()){
                list1.add(Target.obtain(messageFts.getSenderTargetType(), messageFts.getSenderId()));
            }
            // Pairs the group target with the sender targets of that conversation's messages.
            list.add(new GroupWap(target,list1));
        }
        final int allCount = listByType.size();
        final AtomicInteger mAtomicInteger = new AtomicInteger(0);
        // Like profileCallback, this is shared by all buckets, and its counter decides when the
        // merged result is delivered.
        final DataCallback groupMemberCallbackWap = new DataCallback<List<GroupMember>>() {
            List<GroupMember> mGroupMemberList = Collections.synchronizedList(new ArrayList<GroupMember>());
            @Override
            public void onData(List<GroupMember> data) {
                if(data != null && data.size()>0) {
                    mGroupMemberList.addAll(data);
                }
            }

            @Override
            public void onComplete() {
                if(mAtomicInteger.addAndGet(1)>=allCount){
                    if(callback!=null){
                        // All returned members are applied to every conversation's messages;
                        // matching uses only account type and target id, not which group a member
                        // came from.
                        if(mGroupMemberList.size() > 0) {
                            for(Map.Entry<ConversationViewMapFts, List<MessageFts>> entry:map.entrySet()){
                                setMessageGroupMemberData(entry.getValue(), mGroupMemberList);
                            }
                        }
                        callback.onData(map);
                        callback.onComplete();
                    }
                }
            }
            @Override
            public void onError(String errorCode, String errorMessage, Object data) {
                onComplete();
            }
        };
        for(Map.Entry entry:(Set<Map.Entry>)listByType.entrySet()){
            Map<Target,List<Target>> targetMap = new HashMap<>();
            // Flattens the bucket into a group-to-members map, which is the form
            // getGroupMemberByTargetMapMergeName takes.
            for(GroupWap groupWap :(List<GroupWap>)entry.getValue()){
                targetMap.put(groupWap.groupTarget,groupWap.groupMemberList);
            }
            new MemberMergeImpl(identity,(String) entry.getKey()).getGroupMemberByTargetMapMergeName(
                    targetMap,new HashMap<String, String>(),FetchStrategy.REMOTE_WHILE_LACK_LOCAL, new DataCallback<List<GroupMember>>() {
                        @Override
                        public void onData(List<GroupMember> data) {
                            // Null answers are dropped here; empty lists are passed on and ignored
                            // by the wrapper.
                            if(data != null) {
                                groupMemberCallbackWap.onData(data);
                            }
                        }

                        @Override
                        public void onComplete() {
                            groupMemberCallbackWap.onComplete();
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage, Object data) {
                            MessageLog.e(TAG,"getGroupMemberByTargetMapMergeName is error "+errorCode+" "+errorMessage+" "+data);
                            // Reaches the wrapper's onError, which counts the bucket as finished
                            // so the other buckets can still complete delivery.
                            groupMemberCallbackWap.onError(errorCode, errorMessage, data);
                        }
                    });
        }
    }

    /**
     * Nested scan of messages and members; a later matching member overwrites the values written
     * by an earlier one.
     */
    private void setMessageGroupMemberData(List<MessageFts> messageFtsList, List<GroupMember> groupMemberList) {
        for(MessageFts messageFts : messageFtsList){
            for(GroupMember groupMember:groupMemberList){
                if(TextUtils.equals(groupMember.getAccountType(),messageFts.getSenderTargetType())&&
                        TextUtils.equals(groupMember.getTargetId(),messageFts.getSenderId())) {
                    messageFts.putExtValue("displayName", groupMember.getDisplayName());
                    messageFts.putExtValue("nick", groupMember.getNickName());
                    messageFts.putExtValue("avatorUrl", groupMember.getAvatarURL());
                }
            }
        }
    }

    /**
     * Holds one conversation's group target together with its sender targets until the per-type
     * map is built.
     */
    private static final class GroupWap{
        public GroupWap(Target groupTarget, List<Target> list1){
            this.groupTarget = groupTarget;
            this.groupMemberList = list1;
        }
        public Target groupTarget;
        public List<Target> groupMemberList;
    }

    @Override
    public String getContactTag(String cid, String type) {
        // Maps a contact type code to a fixed Chinese label by exact string comparison; any code
        // not listed gives an empty string.
        if(TextUtils.equals(type, "11001")){
            return "店铺";
        }
        if(TextUtils.equals(type, "10001")){
            return "好友";
        }
        if(TextUtils.equals(type, "10007")){
            return "轻店铺";
        }
        // Several codes share this one label.
        if(TextUtils.equals(type, "10003")||TextUtils.equals(type, "10005")||TextUtils.equals(type, "10004")||
                TextUtils.equals(type, "10009")||TextUtils.equals(type, "100010")){
            return "陌生人";
        }
        return "";
    }
    @Override
    public String getGroupTag(String cid, String  type, Map<String,String> map) {
        // A name inside the amp_tag JSON takes precedence over the group type code.
        String s = ValueUtil.getString(map, "amp_tag");
        if(!TextUtils.isEmpty(s)){
            try {
                JSONObject json = new JSONObject(s);
                String string = json.optString("name");
                if(!TextUtils.isEmpty(string)){
                    return string;
                }
            } catch (JSONException e) {
                // On malformed JSON, the stack trace is printed and the method falls through to
                // the type code lookup.
                e.printStackTrace();
            }
        }
        // Fallback labels keyed by group type code; an unknown type, or a missing type with no
        // amp_tag name, gives an empty string.
        if(TextUtils.equals(type, "12")){
            return "小区群";
        }
        if(TextUtils.equals(type, "14")){
            return "小黑群";
        }
        if(TextUtils.equals(type, "17")){
            return "家乡群";
        }
        if(TextUtils.equals(type, "18")){
            return "双十一战队";
        }
        if(TextUtils.equals(type, "19")){
            return "亲情家园群";
        }
        return "";
    }
}
