/*
 * Keeps a per-account in-memory cache of conversation view maps and keeps it in step with profile,
 * relation and group changes. The key is the target id, target type and biz type joined into one
 * string. handle merges cached view-map entries into incoming conversations and adds cache entries
 * for the ones it has not seen yet. The listeners rewrite display name, avatar and ext values in
 * cached entries; subclasses register them through addConversationViewMapDataChangeListener while
 * this constructor runs. Changed identifiers go to postConversationUpdateEvent, which re-reads
 * them through the conversation facade, merges the cached values and posts one update event;
 * profile and group changes are then also forwarded to the view-map service.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.conv;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.convert.FacadeProfileConvert;
import com.taobao.message.datasdk.facade.convert.FacadeRelationConvert;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.all.IConversationCache;
import com.taobao.message.kit.constant.ConversationConstant;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.GroupService;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileService;
import com.taobao.messagesdkwrapper.messagesdk.profile.RelationService;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtfProfileUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtfRelationUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractIConversationViewMapDataCache extends AbstractIConversationViewMapImpl {

    /**
     * mIdentity and mIdentityType select which account's facade and caches are fetched from
     * GlobalContainer in every lookup below.
     */
    protected String mIdentity;
    protected String mIdentityType;
    protected static String TAG = "viewMap:cache";
    /**
     * The abstract hook runs inside this constructor, before any subclass field initializers, so
     * an override can only rely on mIdentity, mIdentityType and this class's own fields such as
     * the cache map.
     */
    public AbstractIConversationViewMapDataCache(String identity ,String identityType){
        mIdentity = identity;
        mIdentityType = identityType;
        addConversationViewMapDataChangeListener();
    }

    /**
     * A plain HashMap that handle and every listener callback read and write. Keys are joined with
     * no separator, e.g. target "1001", type "3", biz "11" gives "1001311". This class adds and
     * replaces entries but never removes them.
     */
    protected Map<String, ConversationViewMapData> mConversationViewMapCache = new HashMap<String, ConversationViewMapData>(50);

    /**
     * Builds the key inline in the same way as getConversationKey, so the two must stay in step.
     * Returns null when nothing is cached.
     */
    protected ConversationViewMapData findConversationViewMap(String targetId, String targetType, String bizType) {
        return mConversationViewMapCache.get(targetId + targetType + bizType);
    }

    @Override
    public boolean handle(List<Conversation> conversations, DataCallback<List<Conversation>> callback) {
        // On null or empty input the method returns false and the callback is never invoked.
        if (conversations == null || conversations.size() == 0) {
            return false;
        }
        for (Conversation conversation : conversations) {
            // isConversationFilter returns false in this class, so every conversation is processed
            // unless a subclass overrides it.
            if (isConversationFilter(conversation)) {
                continue;
            }
            ConversationIdentifier conversationIdentifier = conversation.getConversationIdentifier();
            // Appending "" turns the biz type into its text form, so the key matches the string
            // biz types that the profile, relation and group listeners use.
            String key = getConversationKey(conversationIdentifier.getTarget().getTargetId(), conversationIdentifier.getTarget().getTargetType(), conversationIdentifier.getBizType() + "");
            ConversationViewMapData conversationViewMapData = mConversationViewMapCache.get(key);
            // A cached entry is reused only when its view map is non-empty and its delete status
            // is not 1; otherwise a fresh entry replaces it.
            if (conversationViewMapData != null && conversationViewMapData.getViewMap() != null && conversationViewMapData.getViewMap().size() > 0 && conversationViewMapData.getDeleteStatus() != 1) {
                // view map 存在并且长度 大于0
                conversation.getViewMap().putAll(conversationViewMapData.getViewMap());
                // putAll lets cached values overwrite the conversation's own values for shared
                // keys. The entry is then re-pointed to the map object returned by
                // conversation.getViewMap().
                conversationViewMapData.setViewMap(conversation.getViewMap());
            } else {
                conversationViewMapData = new ConversationViewMapData();
                conversationViewMapData.setConversationIdentifier(conversation.getConversationIdentifier());
                // The conversation's status is stored as the delete status, so a conversation with
                // status 1 gets a fresh entry on every call instead of a merge.
                conversationViewMapData.setDeleteStatus(conversation.getStatus());
                conversationViewMapData.setViewMap(conversation.getViewMap());
                mConversationViewMapCache.put(key, conversationViewMapData);
            }
        }
        // The callback receives the same list that came in, now carrying the merged view maps.
        if (callback != null) {
            callback.onData(conversations);
            callback.onComplete();
        }
        return true;
    }
    /**
     * Re-reads the conversations by identifier instead of posting the identifiers themselves, so
     * the posted event carries full Conversation objects with the cached view-map values applied
     * on top.
     */
    protected void postConversationUpdateEvent(List<ConversationIdentifier> conversationIdentifiers){
        if (conversationIdentifiers == null || conversationIdentifiers.size() == 0) {
            return;
        }
        MessageLog.e("conListener", "start--postConversationUpdateEvent");
        final IConversationServiceFacade iConversationServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,mIdentity,mIdentityType).getConversationService();
        Map<String, Object> condition = new HashMap<String, Object>();
        condition.put("run_in_current_thread",false);
        condition.put("needComposeData", false);
        iConversationServiceFacade.listConversationByIdentifiers(conversationIdentifiers, condition, new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> data) {
                if (data == null || data.size() == 0) {
                    return;
                }
                List<Conversation> updateList = new ArrayList<Conversation>();
                for (Conversation conversation : data) {
                    ConversationViewMapData conversationViewMapData = findConversationViewMap(conversation.getConversationIdentifier().getTarget().getTargetId(),conversation.getConversationIdentifier().getTarget().getTargetType(),conversation.getConversationIdentifier().getBizType()+"");
                    // A conversation is posted only if its cached view map has at least one of the
                    // three load flags reading true; all others are left out of the event, even if
                    // a listener just changed them.
                    if (conversationViewMapData != null && (ValueUtil.getBoolean(conversationViewMapData.getViewMap(),"profile_data_load_flag") || ValueUtil.getBoolean(conversationViewMapData.getViewMap(),"group_data_load_flag") || ValueUtil.getBoolean(conversationViewMapData.getViewMap(),"relation_data_load_flag"))) {
                        conversation.getViewMap().putAll(conversationViewMapData.getViewMap());
                        updateList.add(conversation);
                    }
                }
                if (updateList.size() > 0) {
                    // Every qualifying conversation goes out in a single
                    // CONVERSATION_UPDATE_EVENT_TYPE event with a null second argument.
                    Event event = Event.obtain(ConversationConstant.Event.CONVERSATION_UPDATE_EVENT_TYPE, null, updateList);
                    iConversationServiceFacade.postEvent(event);
                }
            }

            // Errors are ignored, so a failed lookup posts no event and leaves the cache as it is.
            @Override
            public void onError(String errorCode, String errorMessage, Object extra) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
    /**
     * Compares each incoming value with the cached one and writes only the values that differ,
     * then adds the identifier at most once per call. For example, cached displayName "Tom" and
     * incoming "Tommy" stores "Tommy" and adds the identifier. An incoming null that differs is
     * stored as null.
     */
    protected void updateViewMapData(List<ConversationIdentifier> changeConvs,ConversationViewMapData conversationViewMapData, String ext, String displayName, String avatar, Map<String, String> extInfo) {
        boolean isChanged = false;
        if (conversationViewMapData != null) {
            if (!TextUtils.equals(displayName, ValueUtil.getString(conversationViewMapData.getViewMap(),"displayName"))) {
                conversationViewMapData.getViewMap().put("displayName", displayName);
                isChanged = true;
            }
            if (!TextUtils.equals(avatar, ValueUtil.getString(conversationViewMapData.getViewMap(),"avatarURL"))) {
                conversationViewMapData.getViewMap().put("avatarURL", avatar);
                isChanged = true;
            }
            // ext names the key to compare under, but only "profileExt" and "groupExt" are
            // written. Any other ext name still marks the entry changed without storing extInfo.
            if (diff(conversationViewMapData.getViewMap().get(ext), extInfo)) {
                if ("profileExt".equals(ext)) {
                    conversationViewMapData.getViewMap().put("profileExt", extInfo);
                } else if ("groupExt".equals(ext)) {
                    conversationViewMapData.getViewMap().put("groupExt", extInfo);
                }
                isChanged = true;
            }
        }
        if (isChanged) {
            // conversationViewMapData is non-null here, because isChanged can only become true
            // inside the null check above.
            changeConvs.add(conversationViewMapData.getConversationIdentifier());
        }
    }
    /**
     * Null-safe inequality: two nulls count as equal, exactly one null counts as different, and
     * otherwise equals decides.
     */
    private boolean diff(Object a,Object b){
        if(a == null && b == null){
            return false;
        }
        if(a == null || b == null ){
            return true;
        }
        if(!a.equals(b)){
            return true;
        }
        return false;
    }
    /**
     * The facade is used without a null check, so it must already be registered in GlobalContainer
     * for this identity and identity type.
     */
    protected void addRelationDataChangeListener(){
        IDataSDKServiceFacade iDataSDKServiceFacade  = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,mIdentity,mIdentityType);
        iDataSDKServiceFacade.getRelationService().addEventListener(new RelationService.EventListener() {
            @Override
            public void onRelationAdd(List<Relation> relationList) {

            }

            @Override
            public void onRelationDel(List<RelationParam> relationList) {

            }

            @Override
            public void onRelationUpdate(List<NtfRelationUpdateData> relationList) {
                if(relationList == null){
                    return;
                }
                // Converts the wrapper notifications into Relation objects before matching them
                // against the cache.
                List<Relation> relations = FacadeRelationConvert.getWapNtfRelationList(relationList);
                MessageLog.e(TAG,"receive RelationDataChange");
                if (relations == null || relations.size() == 0) {
                    return;
                }
                List<ConversationIdentifier> changeConvs = new ArrayList<ConversationIdentifier>();
                for (Relation relation : relations) {
                    // A null entry ends the loop, so later relations in the same batch are not
                    // processed.
                    if (relation == null) {
                        break;
                    }
                    // Relations without a cached entry are skipped. The profile and group
                    // listeners instead create an entry from IConversationCache.
                    ConversationViewMapData conversationViewMapData = findConversationViewMap(relation.getTarget().getTargetId(), relation.getTarget().getTargetType(), relation.getBizType());
                    boolean isChanged = false;
                    if (conversationViewMapData != null) {
                        String displayName = (String) conversationViewMapData.getViewMap().get("displayName");
                        MessageLog.e(TAG,"receive RelationDataChange getTargetRemarkName is " + relation.getTargetRemarkName());
                        // Only the remark name is applied, and it goes into displayName. A null or
                        // empty remark name that differs from the current value replaces it.
                        if (!TextUtils.equals(displayName,relation.getTargetRemarkName())) {
                            conversationViewMapData.getViewMap().put("displayName", relation.getTargetRemarkName());
                            isChanged = true;
                        }
                    }
                    if (isChanged) {
                        changeConvs.add(conversationViewMapData.getConversationIdentifier());
                    }
                }
                if (changeConvs.size() > 0) {
                    // Relation changes skip the addConversationIdentifierList hook and the
                    // view-map service refresh, and they are posted only for entries that carry a
                    // load flag.
                    postConversationUpdateEvent(changeConvs);
                }
            }
        });
    }
    /**
     * A hook that returns extra identifiers to post together with a profile change. This base
     * version returns null, which the caller treats as none.
     */
    protected List<ConversationIdentifier> addConversationIdentifierList(List<ConversationIdentifier> changeConvs){
        return null;
    }
    protected void  addProfileDataChangeListener(){
        IDataSDKServiceFacade iDataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,mIdentity,mIdentityType);
        // Unlike the relation and group listeners, a missing facade is checked here: debug builds
        // throw and release builds only log, leaving no profile listener.
        if(iDataSDKServiceFacade != null){
            iDataSDKServiceFacade.getProfileService().addEventListener(new ProfileService.EventListener() {
                @Override
                public void onProfileUpdate(List<NtfProfileUpdateData> profiles) {
                    if(profiles == null){
                        return;
                    }
                    List<Profile> wapProfiles = FacadeProfileConvert.getWapProfileList(profiles);
                    if (wapProfiles != null && wapProfiles.size() > 0) {
                        MessageLog.e("conListener", "receive ProfileDataChange " + wapProfiles.size());
                        List<ConversationIdentifier> changeConvs = new ArrayList<ConversationIdentifier>();
                        for (Profile profile : wapProfiles) {
                            if (profile == null) {
                                // A null profile ends the loop, so later profiles in the batch are
                                // skipped.
                                break;
                            }
                            ConversationViewMapData conversationViewMapData = findConversationViewMap(profile.getTarget().getTargetId(), profile.getTarget().getTargetType(), profile.getBizType());
                            // With no cached entry, one is built from IConversationCache, looked
                            // up with an empty identity type. It copies that conversation's view
                            // map and sets profile_data_load_flag so postConversationUpdateEvent
                            // will accept it. Its delete status stays 0.
                            if(conversationViewMapData == null){
                                IConversationCache iConversationCache = GlobalContainer.getInstance().get(IConversationCache.class,mIdentity,"");
                                if(iConversationCache != null){
                                    Conversation conversation = iConversationCache.getConversation(profile.getTarget().getTargetId(),profile.getTarget().getTargetType(),profile.getBizType());
                                    if(conversation != null){
                                        conversationViewMapData = new ConversationViewMapData();
                                        conversationViewMapData.setConversationIdentifier(conversation.getConversationIdentifier());
                                        conversationViewMapData.getViewMap().putAll(conversation.getViewMap());
                                        conversationViewMapData.getViewMap().put("profile_data_load_flag",true);
                                        mConversationViewMapCache.put(getConversationKey(profile.getTarget().getTargetId(), profile.getTarget().getTargetType(), profile.getBizType()),conversationViewMapData);
                                    }
                                }
                            }
                            if (conversationViewMapData != null) {
                                updateViewMapData(changeConvs,conversationViewMapData, "profileExt", profile.getDisplayName(), profile.getAvatarURL(), profile.getExtInfo());
                            }
                        }
                        if (changeConvs != null && changeConvs.size() > 0) {
                            // Identifiers from the subclass hook are appended without removing
                            // duplicates.
                            List<ConversationIdentifier> comboChangedConvs = addConversationIdentifierList(changeConvs);
                            if(comboChangedConvs != null && comboChangedConvs.size() > 0){
                                changeConvs.addAll(comboChangedConvs);
                            }
                            postConversationUpdateEvent(changeConvs);
                        }
                        // The view-map service refresh runs for the whole converted batch, even
                        // when no cached entry changed.
                        refreshViewMapByProfile(wapProfiles,mIdentity,mIdentityType);
                    }
                }
            });
        }else {
            if(com.taobao.message.kit.util.Env.isDebug()){
                throw new RuntimeException("addProfileDataChangeListener  is NullPointException " + mIdentity);
            }else {
                MessageLog.e(TAG, "addProfileDataChangeListener  is NullPointException ");
            }

        }

    }
    /**
     * The facade is used without a null check, so it must be registered for this identity before
     * this runs.
     */
    protected void addGroupDataChangeListener(){
        IDataSDKServiceFacade iDataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,mIdentity,mIdentityType);
        iDataSDKServiceFacade.getGroupService().addEventListener(new GroupService.EventListener() {
            @Override
            public void onDisbandGroup(Target group) {
                // do nothing
            }

            @Override
            public void onGroupAdd(List<Group> wxgroups) {
                // do nothing
            }

            @Override
            public void onGroupDelete(List<Group> wxgroups) {
                // do nothing
            }

            @Override
            public void onGroupUpdate(List<Group> wxgroups) {
                if (wxgroups == null || wxgroups.size() == 0) {
                    return;
                }
                List<ConversationIdentifier> changeConvs = new ArrayList<ConversationIdentifier>();
                for (Group group : wxgroups) {
                    if (group == null) {
                        break;
                    }
                    // The group's account type stands in for the target type when building the
                    // cache key.
                    ConversationViewMapData conversationViewMapData = findConversationViewMap(group.getTargetId(), group.getAccountType(), group.getBizType());
                    if(conversationViewMapData == null){
                        IConversationCache iConversationCache = GlobalContainer.getInstance().get(IConversationCache.class,mIdentity,"");
                        if(iConversationCache != null){
                            Conversation conversation = iConversationCache.getConversation(group.getTargetId(),group.getAccountType(),group.getBizType());
                            if(conversation != null){
                                conversationViewMapData = new ConversationViewMapData();
                                conversationViewMapData.setConversationIdentifier(conversation.getConversationIdentifier());
                                conversationViewMapData.getViewMap().putAll(conversation.getViewMap());
                                // An entry created here is flagged with profile_data_load_flag,
                                // one of the flags postConversationUpdateEvent accepts.
                                conversationViewMapData.getViewMap().put("profile_data_load_flag",true);
                                mConversationViewMapCache.put(getConversationKey(group.getTargetId(), group.getAccountType(), group.getBizType()),conversationViewMapData);
                            }
                        }
                    }
                    if (conversationViewMapData != null) {
                        updateViewMapData(changeConvs,conversationViewMapData, "groupExt", group.getDisplayName(), group.getAvatarURL(), group.getExtInfo());
                    }
                }
                if (changeConvs != null && changeConvs.size() > 0) {
                    postConversationUpdateEvent(changeConvs);
                }
                // Refreshes the view-map service for the whole batch, including groups that had no
                // cache entry.
                refreshViewMapByGroup(wxgroups,mIdentity,mIdentityType);
            }
        });
    }

    public void addConversationDataChangeListener() {

    }
    /**
     * Called once from the constructor. A listener is registered only if this implementation calls
     * the matching add method, because the constructor calls nothing else.
     */
    protected abstract void addConversationViewMapDataChangeListener();

    /**
     * Returning false means handle processes every conversation.
     */
    @Override
    boolean isConversationFilter(Conversation conversation) {
        return false;
    }
}
