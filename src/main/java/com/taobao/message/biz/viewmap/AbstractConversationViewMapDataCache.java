/*
 * Keeps a per-account cache of conversation view maps, keyed by target id, target type and biz
 * type, and keeps that cache current from data-SDK change events. When handle receives a batch of
 * conversations, each one either gets the cached view-map values copied into it or seeds a new
 * cache entry from its own view map. Profile, relation and group listeners rewrite display name,
 * avatar and ext fields in cached entries and collect the identifiers whose values changed.
 * postConversationUpdateEvent then reloads those conversations and reposts them as update events.
 * A conversation delete event drops the matching entries, and every lookup uses the DataSDKService
 * chosen by the identity and identity type given to the constructor.
 */
package com.taobao.message.biz.viewmap;

import com.taobao.message.constant.ConversationConstant;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.model.Result;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.conversation.ConversationService;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.group.model.Group;
import com.taobao.message.service.inter.relation.model.Relation;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses choose which listeners to register by implementing
 * addConversationViewMapDataChangeListener, and may override isConversationFilter and
 * addConversationIdentifierList.
 */
public abstract  class AbstractConversationViewMapDataCache extends  AbstractConversationViewMapImpl{
    protected  static String TAG = "viewMap:cache";

    protected  String mIdentity;
    protected  String mIdentityType;
    /**
     * Shared by handle and by the listener callbacks below. A target id "123", type "3" and biz
     * type "11" give the key "123311". Each entry holds the identifier, a delete status and a view
     * map.
     */
    protected Map<String, ConversationViewMapData> mConversationViewMapCache = new HashMap<>(50);


    public AbstractConversationViewMapDataCache(String identity,String identityType){
        this.mIdentity = identity;
        this.mIdentityType = identityType;
        // Runs after both identity fields are set, because listener registration looks up the
        // DataSDKService with them. As a virtual call from a constructor, the subclass override
        // runs before the subclass's own field initializers and constructor body.
        addConversationViewMapDataChangeListener();
    }



    @Override
    public boolean handle(List<Conversation> list, DataCallback<List<Conversation>> dataCallback) {
        // A null or empty list returns false without calling the callback, so the caller can tell
        // that nothing was handled.
        if (list != null && list.size() != 0) {

            for(Conversation conversation : list){
                // The base filter returns false, so every conversation is processed unless a
                // subclass overrides it.
                if(isConversationFilter(conversation)){
                    continue;
                }
                ConversationIdentifier conversationIdentifier = conversation.getConversationIdentifier();
                String key = getConversationKey(conversationIdentifier.getTarget().getTargetId(),
                        conversationIdentifier.getTarget().getTargetType(), conversationIdentifier.getBizType()+"");
                ConversationViewMapData cacheViewMap = mConversationViewMapCache.get(key);
                // The cache is used only when its entry has a non-empty view map and a delete
                // status of 0. Otherwise a new entry built from this conversation replaces any
                // existing one.
                if(cacheViewMap != null && cacheViewMap.getViewMap() != null && cacheViewMap.getViewMap().size() > 0
                        &&  cacheViewMap.getDeleteStatus() == 0){
                    // Cached values overwrite keys of the same name already in the conversation's
                    // view map.
                    conversation.getViewMap().putAll(cacheViewMap.getViewMap());
                }else{
                    ConversationViewMapData conversationViewMapData = new ConversationViewMapData();
                    conversationViewMapData.setConversationIdentifier(conversation.getConversationIdentifier());
                    // The conversation status is stored as the delete status, which the check
                    // above compares with 0 on the next pass.
                    conversationViewMapData.setDeleteStatus(conversation.getStatus());
                    conversationViewMapData.setViewMap(conversation.getViewMap());
                    mConversationViewMapCache.put(key,conversationViewMapData);
                }
            }
            if (dataCallback != null) {
                // The same list, changed in place, is delivered once, followed directly by
                // completion.
                dataCallback.onData(list);
                dataCallback.onComplete();
            }
            return true;
        }
        return false;
    }


    /**
     * Hook called from the constructor to register whichever change listeners a subclass needs,
     * such as the add…Listener methods below.
     */
    protected  abstract  void addConversationViewMapDataChangeListener();

    /**
     * Builds the same key as getConversationKey only while that method is not overridden. The
     * listeners pass profile, relation or group fields here, with biz type already a string.
     */
    protected ConversationViewMapData findConversationViewMap(String targetId, String accountType, String bizType) {
        return mConversationViewMapCache.get(targetId + accountType + bizType);
    }

    /**
     * Hook that may supply extra identifiers to notify after a profile change. The base returns
     * null, which the profile listener treats as nothing to add.
     */
    protected List<ConversationIdentifier> addConversationIdentifierList(List<ConversationIdentifier> identifiers) {
        return null;
    }

    /**
     * For each changed profile, finds or creates the cache entry and updates display name, avatar
     * and profileExt. It then reposts the changed conversations and passes the whole list to the
     * view-map service.
     */
    protected void  addProfileDataChangeListener(){
        GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mIdentityType).getProfileService().addEventListener(new EventListener<List<Profile>>() {
            @Override
            public void onEvent(Event<List<Profile>> event) {
                if(event == null){
                    return;
                }
                List<Profile> list = (List<Profile>)event.content;
                if(list != null && list.size()>0){
                    MessageLog.e("conListener","receive ProfileDataChange " + list.size());
                    List<ConversationIdentifier> needNotifyConversationList = new ArrayList<>();
                    for(Profile profile : list){
                        if(profile == null){
                            // A null profile ends the loop, so later profiles are not applied, but
                            // the notify and refresh steps below still run.
                            break;
                        }
                        ConversationViewMapData conversationViewMapData = findConversationViewMap(profile.getTargetId(),
                                profile.getAccountType(),profile.getBizType());
                        // With no cache entry, the conversation is taken from IConversationCache.
                        // If it is found, a new entry is seeded from its view map and marked with
                        // profile_data_load_flag, which lets postConversationUpdateEvent repost
                        // it.
                        if(conversationViewMapData == null){

                            IConversationCache conversationCache = GlobalContainer.getInstance().get(IConversationCache.class);
                            if(conversationCache != null) {
                                Conversation conversation = conversationCache.getConversation(profile.getTargetId(),
                                        profile.getAccountType(), profile.getBizType());
                                if (conversation != null) {
                                    conversationViewMapData = new ConversationViewMapData();
                                    conversationViewMapData.setConversationIdentifier(conversation.getConversationIdentifier());
                                    conversationViewMapData.getViewMap().putAll(conversation.getViewMap());
                                    conversationViewMapData.getViewMap().put("profile_data_load_flag", true);
                                    mConversationViewMapCache.put(getConversationKey(profile.getTargetId(),
                                            profile.getAccountType(), profile.getBizType()), conversationViewMapData);
                                }
                            }
                        }
                        // Still null when neither cache knows the target, in which case this
                        // profile is skipped.
                        if(conversationViewMapData != null) {
                            updateViewMapData(needNotifyConversationList, conversationViewMapData, "profileExt",
                                    profile.getDisplayName(), profile.getAvatarURL(), profile.getExtInfo());
                        }
                    }

                    if(needNotifyConversationList.size() > 0){

                        // Identifiers from the hook are appended without removing duplicates.
                        List<ConversationIdentifier> temConversationIdentifiers =
                                addConversationIdentifierList(needNotifyConversationList);
                        if(temConversationIdentifiers != null && temConversationIdentifiers.size()>0){
                            needNotifyConversationList.addAll(temConversationIdentifiers);
                        }
                        postConversationUpdateEvent(needNotifyConversationList);
                    }
                    // Runs for the full profile list even when no cached entry changed.
                    refreshViewMapByProfile(list,mIdentity,mIdentityType);

                }

            }
        });

    }

    /**
     * Copies each relation's remark name into the displayName of an existing cache entry. Targets
     * without an entry are ignored, and no entry is created here.
     */
    protected void  addRelationDataChangeListener(){
        GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mIdentityType).getRelationService().addEventListener(new EventListener<List<Relation>>() {
            @Override
            public void onEvent(Event<List<Relation>> event) {
                if(event == null){
                    return;
                }
                List<Relation> list = (List<Relation>)event.content;
                MessageLog.e(TAG,"receive RelationDataChange");
                if(list != null && list.size() != 0){
                    List<ConversationIdentifier> needNotifyConversationList = new ArrayList<>();
                    for(Relation relation : list){
                        if(relation == null){
                            // A null relation ends the loop early.
                            break;
                        }
                        boolean isDataChange = false;
                        ConversationViewMapData conversationViewMapData = findConversationViewMap(relation.getTargetId(),
                                relation.getTargetAccountType(),relation.getBizType());
                        if(conversationViewMapData != null) {
                            String displayName = (String)conversationViewMapData.getViewMap().get("displayName");
                            MessageLog.e(TAG,"receive RelationDataChange getTargetRemarkName is "+relation.getTargetRemarkName());
                            // Only a different remark name counts as a change, so repeated events
                            // carrying the same value post nothing.
                            if(!TextUtils.equals(displayName, relation.getTargetRemarkName())) {
                                conversationViewMapData.getViewMap().put("displayName",relation.getTargetRemarkName());
                                isDataChange = true;
                            }
                        }
                        if(isDataChange){
                            // Relation changes set no load flag, so postConversationUpdateEvent
                            // reposts this conversation only if its entry already carries a
                            // profile, group or relation load flag.
                            needNotifyConversationList.add(conversationViewMapData.getConversationIdentifier());
                        }
                    }

                    if(needNotifyConversationList.size() > 0){
                        postConversationUpdateEvent(needNotifyConversationList);
                    }

                }


            }
        });
    }

    /**
     * Reacts only to the update, add and add-and-update event types. It applies display name,
     * avatar and groupExt to existing cache entries, then passes the full group list to the
     * view-map service.
     */
    protected void  addGroupDataChangeListener(){
        GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mIdentityType).getGroupService().addEventListener(new EventListener<List<com.taobao.message.service.inter.group.model.Group>>() {
            @Override
            public void onEvent(Event<List<Group>> event) {
                if(event == null){
                    return;
                }
                MessageLog.e(TAG,"receive GroupDataChange");
                if("group_update_event_type".equals(event.type)
                         ||"group_add_event_type".equals(event.type)
                         ||"group_add_and_update_event_type".equals(event.type))
                {
                    MessageLog.e(TAG,"receive GroupDataChange--");

                    List<Group> list = null;
                    // If content is not a List, the exception is printed, list stays null and the
                    // event is dropped.
                    try {
                        list = (List<com.taobao.message.service.inter.group.model.Group>) event.content;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if(list != null && list.size() > 0){
                        List<ConversationIdentifier> needNotifyConversationList = new ArrayList<>();
                        for(com.taobao.message.service.inter.group.model.Group group : list){
                            if(group == null){
                                break;
                            }
                            ConversationViewMapData conversationViewMapData = null;
                            conversationViewMapData = findConversationViewMap(group.getTargetId(),
                                    group.getAccountType(),group.getBizType());

                            // Unlike the profile listener, this listener creates no entry for a
                            // group target it does not know.
                            if(conversationViewMapData != null) {
                                updateViewMapData(needNotifyConversationList, conversationViewMapData, "groupExt",
                                        group.getDisplayName(), group.getAvatarURL(), group.getExtInfo());
                            }

                        }

                        if(needNotifyConversationList.size() > 0) {
                            postConversationUpdateEvent(needNotifyConversationList);
                        }
                        refreshViewMapByGroup(list,mIdentity,mIdentityType);

                    }

                }


            }
        });
    }

    /**
     * Reacts only to the delete event type and removes each deleted conversation's cache entry, so
     * the next handle call rebuilds that entry from fresh data.
     */
    public void addConversationDataChangeListener(){
        GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mIdentityType).getConversationService().addEventListener(new EventListener<List<Conversation>>() {
            @Override
            public void onEvent(Event<List<Conversation>> event) {
                if(event == null){
                    return;
                }
                if(ConversationConstant.Event.CONVERSATION_DELETE_EVENT_TYPE.equals(event.type)){
                    MessageLog.e(TAG,"receive CONVERSATION_FROM_SERVER");
                    List<Conversation> list = (List<Conversation>)event.content;
                    if(list == null || list.size() <= 0){
                        return;
                    }


                    for(Conversation conversation : list){
                        if(conversation == null){
                            // A null conversation returns from the handler, leaving the entries of
                            // any later conversations in the list in place.
                            return;
                        }
                        ConversationIdentifier conversationIdentifier = conversation.getConversationIdentifier();
                        // The key is built exactly as in handle, so the same entry is removed.
                        String key = getConversationKey(conversationIdentifier.getTarget().getTargetId(),
                                conversationIdentifier.getTarget().getTargetType(), conversationIdentifier.getBizType()+"");
                        mConversationViewMapCache.remove(key);
                    }


                }

            }
        });
    }

    /**
     * Reloads the given conversations and reposts those whose cached view map carries a load flag,
     * merging the cached values into each one. Null or empty input does nothing.
     */
    protected void postConversationUpdateEvent(List<ConversationIdentifier> identifiers){
        if(identifiers == null || identifiers.size() == 0){
            return;
        }
        MessageLog.e("conListener","start--postConversationUpdateEvent");
        ConversationService conversationService = GlobalContainer.getInstance().get(DataSDKService.class,mIdentity,mIdentityType).getConversationService();
        Map<String,Object> extra = new HashMap();
        extra.put("run_in_current_thread", false);
        extra.put("needComposeData", false);

        // The reload uses the FORCE_LOCAL strategy, and the update event is posted from onData,
        // not from this method.
        conversationService.listConversationByTargets(identifiers, FetchStrategy.FORCE_LOCAL,null,extra, new DataCallback<Result<List<Conversation>>>() {
            @Override
            public void onData(Result<List<Conversation>> result) {
                if(result == null){
                    return;
                }
                List<Conversation> conversationList = result.getData();
                if(conversationList == null || conversationList.size() == 0){
                    return;

                }
                List<Conversation> updatedConversationList = new ArrayList<>();
                for (Conversation item : conversationList ) {
                    // A returned conversation with no cache entry is skipped and not reposted.
                    ConversationViewMapData conversationViewMapData = findConversationViewMap(item.getConversationIdentifier().getTarget().getTargetId(),
                            item.getConversationIdentifier().getTarget().getTargetType(), item.getConversationIdentifier().getBizType()+"");
                    if(conversationViewMapData == null){
                        continue;
                    }
                    // Only entries with a load flag are reposted. An entry seeded by the profile
                    // listener has profile_data_load_flag set to true and passes, while one
                    // created in handle passes only if its view map already carries a flag.
                    if(ValueUtil.getBoolean(conversationViewMapData.getViewMap(),"profile_data_load_flag")
                            || ValueUtil.getBoolean(conversationViewMapData.getViewMap(),"group_data_load_flag")
                            || ValueUtil.getBoolean(conversationViewMapData.getViewMap(),"relation_data_load_flag")) {
                        // Cached values overwrite the reloaded view map, so the event carries the
                        // latest profile, group or relation fields.
                        item.getViewMap().putAll(conversationViewMapData.getViewMap());
                        updatedConversationList.add(item);
                    }
                }
                if(updatedConversationList.size() > 0){
                    // One update event carries all updated conversations and is posted back
                    // through the same conversation service.
                    Event<List<Conversation>> newEvent = Event.obtain(ConversationConstant.Event.CONVERSATION_UPDATE_EVENT_TYPE, null, updatedConversationList);
                    conversationService.postEvent(newEvent);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {


            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Compares display name, avatar URL and the ext map under extKey with the entry's view map and
     * writes each value that differs. If anything changed, the entry's identifier is added once.
     * For example, cached "A"/"u1" against new "B"/"u1" with equal ext maps writes only
     * displayName and adds one identifier.
     */
    protected void  updateViewMapData(List<ConversationIdentifier> needNotifyConversationList, ConversationViewMapData conversationViewMapData,
                                      String extKey, String profileDisplayName, String avatarUrl, Map<String, String> extInfo) {
        boolean isDataChange = false;
        if (conversationViewMapData != null) {
            if(!TextUtils.equals(profileDisplayName,ValueUtil.getString(conversationViewMapData.getViewMap(),"displayName"))) {
                isDataChange = true;
                conversationViewMapData.getViewMap().put("displayName",profileDisplayName);
            }
            if(!TextUtils.equals(avatarUrl,ValueUtil.getString(conversationViewMapData.getViewMap(),"avatarURL"))) {
                isDataChange = true;
                conversationViewMapData.getViewMap().put("avatarURL",avatarUrl);
            }
            // Ext values are written only under profileExt or groupExt. Any other key still marks
            // a change but leaves the map unchanged.
            if(diff(conversationViewMapData.getViewMap().get(extKey), extInfo )) {
                isDataChange = true;
                if("profileExt".equals(extKey)){
                    conversationViewMapData.getViewMap().put("profileExt", extInfo);
                }else if("groupExt".equals(extKey)){
                    conversationViewMapData.getViewMap().put("groupExt", extInfo);
                }
            }
        }
        if(isDataChange){
            needNotifyConversationList.add(conversationViewMapData.getConversationIdentifier());
        }
    }

    /**
     * Null-aware inequality: two nulls give false, a single null gives true, and otherwise the
     * result is the negation of equals, so two maps with the same entries count as equal.
     */
    private boolean diff(Object obj1, Object obj2){
        if(obj1 == null && obj2 == null){
            return false;
        }else if (obj1 == null || obj2 == null){
            return true;
        }else {
            return !obj1.equals(obj2);
        }
    }

    /**
     * Nothing is filtered here, so handle processes every conversation in the list.
     */
    @Override
    boolean isConversationFilter(Conversation conversation) {
        return false;
    }

}
