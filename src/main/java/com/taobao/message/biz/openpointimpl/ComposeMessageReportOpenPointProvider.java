/*
 * Attaches sender or peer profile data (display name, avatar URL and a load flag in each message's
 * view map) to messages before they reach the caller. The base provider's handle method caches the
 * incoming messages, passes on those that need no profile data, groups the rest by conversation,
 * loads each conversation locally to copy its biz type, builds profile params, and resolves them
 * from an LRU cache or the profile service. Each group is delivered through its own onData call,
 * and a shared AtomicInteger counts finished groups so that onComplete fires when the count
 * reaches the number of groups. Profile events from the profile service refill the cache and post
 * update events for cached messages whose avatar changed. The two concrete providers differ in
 * which conversation entity types they compose and in whose profile a message is matched against.
 */
package com.taobao.message.biz.openpointimpl;

import android.util.LruCache;

import com.taobao.message.biz.MessageCacheManager;
import com.taobao.message.constant.MessageConstant;
import com.taobao.message.datasdk.kit.chain.CurrentThreadScheduler;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageReportOpenPointProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.model.profile.Profile;
import com.taobao.message.model.profile.ProfileParam;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.ConversationService;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.profile.ProfileService;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.service.inter.tool.event.EventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds the shared base provider and its two concrete variants as static nested classes.
 */
public class ComposeMessageReportOpenPointProvider {
    /**
     * Subclasses supply the services, the choice of which messages to compose, and the isRefresh
     * and beforeListProfile hooks; everything else is shared.
     */
    public static abstract class AbstractProfileOpenPointProvider implements MessageReportOpenPointProvider {
        private static final String TAG = "ProfileOpenPoint";
        /**
         * Together with type, selects the DataSDKService in GlobalContainer and the
         * MessageCacheManager instance.
         */
        protected String identifier;
        protected String type;
        /**
         * Together with accountType, identifies the current account; handle and refreshProfile
         * compare senders against it, and both are null when the two-argument constructor is used.
         */
        protected String userId;
        protected String accountType;
        //profiles already resolved, keyed by their request param
        public LruCache<ProfileParam, Profile> profileLruCache = new LruCache<>(50);

        /**
         * Registers the profile listener at once, so a DataSDKService must already be registered
         * for identifier and type, or the call on its result throws a NullPointerException.
         */
        protected AbstractProfileOpenPointProvider(String identifier, String type, String userId, String accountType) {
            this.identifier = identifier;
            this.type = type;
            this.userId = userId;
            this.accountType = accountType;
            addProfileListener();
        }

        /**
         * Without a user id, handle gives every profile param the conversation's biz type.
         */
        protected AbstractProfileOpenPointProvider(String identifier, String type) {
            this(identifier, type, null, null);
            addProfileListener();
        }

        /**
         * @return ProfileService
         */
        protected abstract ProfileService getProfileService();

        /**
         * @return ConversationService
         */
        protected abstract ConversationService getConversationService();

        /**
         * Subclasses should implementation this method to filter messages.
         *
         * @param message
         * @return whether the message needs profile data composed
         */
        protected abstract boolean isMessageFilter(Message message);

        /**
         * Returning true makes refreshProfile update and report a message even when its avatar URL
         * already matches; both variants here return false.
         */
        protected abstract boolean isRefresh(Message message, Profile profile);

        /**
         * Called with the same arguments immediately before listProfile for each conversation
         * group.
         */
        protected abstract void beforeListProfile(ProfileService profileService, List<ProfileParam> profileParamList, List<Message> conMessageList,
                                                  DataCallback<List<Message>> dataCallback, AtomicInteger atomicInteger, int i);

        /**
         * By default the profile looked up is the message sender's.
         */
        protected ProfileParam generateProfileParam(Message message) {
            return new ProfileParam(Target.obtain(message.getSender()));
        }


        @Override
        public boolean handle(final List<Message> messageList, Map<String, Object> stringObjectMap, final DataCallback<List<Message>> dataCallback) {
            MessageLog.e("message", "start message viewMap ");
            // Every incoming message is cached first, so refreshProfile can later find it by
            // profile when that profile changes.
            MessageCacheManager.getInstance(identifier, type).addMessage(messageList);
            final ProfileService profileService = getProfileService();
            final ConversationService conversationService = getConversationService();
            // Returns false before touching the callback, so the caller gets no onData or
            // onComplete from this call.
            if (profileService == null || conversationService == null) {
                return false;
            }
            // isMessageFilter returning true means the message needs profile data composed.
            List<Message> filterMessageList = new ArrayList<>();//filter messages
            List<Message> notFilterMessageList = new ArrayList<>();
            for (Message message : messageList) {
                if (isMessageFilter(message)) {
                    filterMessageList.add(message);
                } else {
                    notFilterMessageList.add(message);
                }
            }
            // When nothing needs composing, the whole list goes out in a single onData and the
            // call completes at once.
            if (CollectionUtil.isEmpty(filterMessageList)) {
                //could give those message to caller if there is no filter messages.
                dataCallback.onData(messageList);
                dataCallback.onComplete();
                return true;
            }
            //return messages unnecessary compose
            if (!CollectionUtil.isEmpty(notFilterMessageList)) {
                // These are delivered before any lookup starts, so the caller may receive one
                // onData for them plus one per conversation group.
                dataCallback.onData(notFilterMessageList);
            }

            // Groups by ConversationIdentifier as a map key; for example five messages from two
            // conversations give two groups, so loopSize is 2.
            Map<ConversationIdentifier, List<Message>> conversationMessageMap = new HashMap<>();
            for (Message message : filterMessageList) {
                List<Message> conMessageList = conversationMessageMap.get(message.getConversationIdentifier());
                if (conMessageList == null) {
                    conMessageList = new ArrayList<>();
                    conversationMessageMap.put(message.getConversationIdentifier(), conMessageList);
                }
                conMessageList.add(message);
            }

            // Each group's processing ends on a path that increments count, and whichever
            // increment reaches loopSize calls onComplete.
            final int loopSize = conversationMessageMap.size();
            final AtomicInteger count = new AtomicInteger(0);

            for (Map.Entry<ConversationIdentifier, List<Message>> entry : conversationMessageMap.entrySet()) {
                // This local identifier is the conversation key and shadows the provider's
                // identifier field inside the loop.
                ConversationIdentifier identifier = entry.getKey();
                final List<Message> conMessageList = entry.getValue();
                MessageLog.e("message", "start load conversation");
                // These flags go to the conversation service unchanged along with the FORCE_LOCAL
                // strategy.
                Map<String, Object> dataMap=new HashMap<>();
                dataMap.put("run_in_current_thread",true);
                dataMap.put("needComposeData",false);
                conversationService.listConversationByTargets(Collections.singletonList(identifier), FetchStrategy.FORCE_LOCAL, null, dataMap, new DataCallback<Result<List<Conversation>>>() {
                    @Override
                    public void onData(final Result<List<Conversation>> result) {
                        MessageLog.e("message", "load conversation ondata");

                        if (result == null || CollectionUtil.isEmpty(result.getData())) {
                            //could give those message to caller if there is no conversation
                            dataCallback.onData(conMessageList);
                            if (count.incrementAndGet() == loopSize) {
                                dataCallback.onComplete();
                            }
                            return;
                        }
                        // Only the first returned conversation is used; its biz type is written
                        // into each message's own conversation identifier, changing the caller's
                        // message objects.
                        Conversation conversation = result.getData().get(0);
                        for (Message message : conMessageList) {
                            message.getConversationIdentifier().
                                    setBizType(conversation.getConversationIdentifier().getBizType());
                        }

                        // The set removes repeated params, so several messages from the same
                        // sender lead to one lookup, given ProfileParam equality.
                        Set<ProfileParam> profileParamList = new HashSet<>();
                        for (Message message : conMessageList) {
                            ProfileParam profileParam = generateProfileParam(message);
                            // Biz type rules: no sender or no user id takes the conversation's biz
                            // type; a sender matching userId and accountType gets "-1"; any other
                            // sender in a "G" conversation gets "-1"; otherwise the conversation's
                            // biz type. For example, with userId "A" and accountType "3", a sender
                            // A of type 3 gets "-1".
                            if (message.getSender() == null || TextUtils.isEmpty(userId)) {
                                profileParam.setBizType(String.valueOf(
                                        result.getData().get(0).getConversationIdentifier().getBizType()));
                            } else {
                                if (TextUtils.equals(message.getSender().getTargetId(), userId)
                                        && TextUtils.equals(message.getSender().getTargetType(), accountType)) {
                                    profileParam.setBizType(String.valueOf(-1));
                                } else {
                                    if(TextUtils.equals("G"
                                            ,conversation.getConversationIdentifier().getEntityType())){
                                        profileParam.setBizType(String.valueOf(-1));
                                        }else{
                                        profileParam.setBizType(String.valueOf(
                                                conversation.getConversationIdentifier().getBizType()));
                                    }
                                }
                            }
                            profileParamList.add(profileParam);
                        }
                        // Copied to a list because both hooks take a List.
                        List<ProfileParam> profileParamLists = new ArrayList<>(profileParamList);

                        beforeListProfile(profileService, profileParamLists, conMessageList, dataCallback, count, loopSize);
                        // The group is delivered and counted inside listProfile, so this callback
                        // does nothing further.
                        listProfile(profileService, profileParamLists, conMessageList, dataCallback, count, loopSize);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, Object errorData) {
                        // A failed lookup passes the group on without profiles and counts it.
                        dataCallback.onData(conMessageList);
                        if (count.incrementAndGet() == loopSize) {
                            dataCallback.onComplete();
                        }
                    }

                    // Counting happens only in onData and onError, so this callback stays empty.
                    @Override
                    public void onComplete() {
                        // no op
                    }
                });
            }

            // Group results arrive through the callbacks, possibly after this returns; true only
            // means the call was accepted.
            return true;
        }

        /**
         * Sets display name, avatar and a load flag on every message whose sender id and type
         * match a profile. A message without a sender is skipped.
         */
        protected void setMessageViewMap(List<Message> messages, List<Profile> profileList) {
            for (Message message : messages) {
                if (message.getSender() == null) {
                    continue;
                }
                for (Profile profile : profileList) {
                    // If several profiles match one sender, the values of the last match remain in
                    // the view map.
                    if (TextUtils.equals(message.getSender().getTargetId(), profile.getTargetId())
                            && TextUtils.equals(message.getSender().getTargetType(), profile.getAccountType())) {
                        if (message.getViewMap() == null) {
                            message.setViewMap(new HashMap<String, Object>());
                        }
                        message.getViewMap().put("displayName", profile.getDisplayName());
                        message.getViewMap().put("avatarURL", profile.getAvatarURL());
                        message.getViewMap().put("profile_data_load_flag", true);
                    }
                }
            }
        }

        /**
         * Splits the params into cache hits and misses, applies the hits to the group's messages
         * at once, and queries the profile service only for misses; for example three params with
         * two cached apply those two and fetch one. The group is delivered and counted once the
         * query completes or fails, or right away when nothing is missing.
         */
        protected void listProfile(ProfileService profileService, List<ProfileParam> profileParamList,
                                   final List<Message> conMessageList, final DataCallback<List<Message>> dataCallback, final AtomicInteger count, final int loopSize) {
            final List<Profile> profileList = new ArrayList<>();
            final List<ProfileParam> profileParams = new ArrayList<>();
            for (ProfileParam profileParam : profileParamList) {
                Profile profile = profileLruCache.get(profileParam);
                if (profile != null) {
                    profileList.add(profile);
                } else {
                    profileParams.add(profileParam);
                }
            }
            if (!CollectionUtil.isEmpty(profileList)) {
                setMessageViewMap(conMessageList, profileList);
            }

            //not found in cache, query the profile service.
            if (!profileParams.isEmpty()) {
                profileService.listProfile(profileParams, FetchStrategy.REMOTE_WHILE_LACK_LOCAL, new DataCallback<Result<List<Profile>>>() {
                    @Override
                    public void onData(Result<List<Profile>> result) {
                        // An empty result only skips composing; delivery still waits for
                        // onComplete.
                        if (result == null || CollectionUtil.isEmpty(result.getData())) {
                            return;
                        }
                        setMessageViewMap(conMessageList, result.getData());
                        for (Profile profile : result.getData()) {
                            // The cache key is rebuilt from the profile's own account type, target
                            // id and biz type, so a later lookup hits only when the param built in
                            // handle equals it.
                            profileLruCache.put(new ProfileParam(Target.obtain(profile.getAccountType(), profile.getTargetId()), profile.getBizType()), profile);
                            // Also updates other cached messages of this profile that are already
                            // showing an older avatar.
                            refreshProfile(profile);
                        }

                    }

                    @Override
                    public void onError(String errorCode, String errorMessage, Object errorData) {
                        MessageLog.e(TAG, "listProfile.onError(" + errorCode + "," + errorMessage + "," + errorData + ")");
                        // Messages still go out on failure, carrying only the data applied from
                        // cache hits.
                        dataCallback.onData(conMessageList);
                        process();
                    }

                    @Override
                    public void onComplete() {
                        if (MessageLog.isDebug()) {
                            MessageLog.d(TAG, "listProfile.onComplete");
                        }
                        dataCallback.onData(conMessageList);
                        process();
                    }

                    // Shared by onError and onComplete so the group is counted when the query
                    // ends.
                    private void process() {
                        if (count.incrementAndGet() == loopSize) {
                            dataCallback.onComplete();
                        }
                    }
                }, new CurrentThreadScheduler());

            } else {
                //could give those message to caller if there is no profile
                dataCallback.onData(conMessageList);
                if (count.incrementAndGet() == loopSize) {
                    dataCallback.onComplete();
                }
            }

        }

        /**
         * Finds the cached messages for this profile, rewrites avatarURL where it differs from the
         * profile's or where isRefresh says so, and posts one MESSAGE_UPDATE_EVENT_TYPE event
         * listing every changed message. Only the avatar is updated here, not the display name;
         * for example a cached message showing avatar "a" for a profile now at "b" is updated and
         * included.
         */
        protected void refreshProfile(Profile profile) {
            List<Message> filterMessageList = MessageCacheManager.getInstance(identifier, type).getMessage(profile);
            List<Message> newMessageList = new ArrayList<>();
            if (filterMessageList != null && filterMessageList.size() > 0) {
                for (Message message : filterMessageList) {
                    Map<String, Object> vewMap = message.getViewMap();
                    if (!TextUtils.equals(profile.getAvatarURL(), ValueUtil.getString(vewMap, "avatarURL"))
                            || isRefresh(message, profile)) {
                        // A matched message without a view map gets a new one here.
                        if (vewMap == null) {
                            vewMap = new HashMap<String, Object>();
                            message.setViewMap(vewMap);
                        }
                        vewMap.put("avatarURL", profile.getAvatarURL());
                        newMessageList.add(message);
                    }
                }

            }
            if (newMessageList != null && newMessageList.size() > 0) {
                // Looked up on each call; when the message service is null, the view maps are
                // still changed but no event is posted.
                DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class, identifier, type);
                MessageService messageService = dataSDKService.getMessageService();
                if (messageService != null) {
                    messageService.postEvent(Event.obtain(MessageConstant.Event.MESSAGE_UPDATE_EVENT_TYPE, "", newMessageList));
                }
            }
        }

        /**
         * Add profileService event listen.Updated Profiles will be cached in memory.
         */
        private void addProfileListener() {
            DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class, identifier, type);
            ProfileService profileService = dataSDKService.getProfileService();
            profileService.addEventListener(new EventListener() {
                @Override
                public void onEvent(Event<?> event) {
                    // Event content is cast to a list of profiles; an empty or null list changes
                    // nothing.
                    List<Profile> profiles = (List<Profile>) event.content;
                    if (profiles != null && profiles.size() > 0) {
                        for (Profile profile : profiles) {
                            // The key's biz type comes from the profile so it lines up with keys
                            // that listProfile stores.
                            ProfileParam profileParam = new ProfileParam(Target.obtain(profile.getAccountType(), profile.getTargetId()));
                            profileParam.setBizType(profile.getBizType());
                            profileLruCache.put(profileParam, profile);
                            refreshProfile(profile);
                        }
                    }
                }
            });
        }
    }

    /**
     * Composes messages from "U" and "G" conversations against each sender's profile, using the
     * base matching and no extra hooks.
     */
    public static class ImOpenPointProvider extends AbstractProfileOpenPointProvider {

        public ImOpenPointProvider(String identifier, String type) {
            super(identifier, type);
        }

        public ImOpenPointProvider(String identifier, String type, String userId, String accountType) {
            super(identifier, type, userId, accountType);
        }

        @Override
        protected ProfileService getProfileService() {
            // Both service getters look up the DataSDKService on every call rather than holding
            // it.
            DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class, identifier, type);

            return dataSDKService.getProfileService();
        }

        @Override
        protected ConversationService getConversationService() {
            DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class, identifier, type);
            return dataSDKService.getConversationService();
        }

        @Override
        protected boolean isMessageFilter(Message message) {
            // Any other entity type is passed to the caller without profile data.
            return TextUtils.equals("U", message.getConversationIdentifier().getEntityType()) ||
                    TextUtils.equals("G", message.getConversationIdentifier().getEntityType());
        }

        @Override
        protected void beforeListProfile(ProfileService profileService,
                                         List<ProfileParam> profileParamList, List<Message> conMessageList, DataCallback<List<Message>> dataCallback, AtomicInteger count, int loopSize) {

        }


        @Override
        protected boolean isRefresh(Message message, Profile profile) {
            return false;
        }
    }

    /**
     * Composes messages from "UU" and "PU" conversations against the conversation target's
     * profile, except for the current user's own messages, which use the sender.
     */
    public static class ImbaOpenPointProvider extends AbstractProfileOpenPointProvider {

        public ImbaOpenPointProvider(String identifier, String type) {
            super(identifier, type);
        }

        public ImbaOpenPointProvider(String identifier, String type, String userId, String accountType) {
            super(identifier, type, userId, accountType);
        }

        @Override
        protected ProfileService getProfileService() {
            DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class, identifier, type);

            return dataSDKService.getProfileService();
        }

        @Override
        protected ConversationService getConversationService() {
            DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class, identifier, type);
            return dataSDKService.getConversationService();
        }

        @Override
        protected boolean isMessageFilter(Message message) {
            return TextUtils.equals("UU", message.getConversationIdentifier().getEntityType()) ||
                    TextUtils.equals("PU", message.getConversationIdentifier().getEntityType());
        }

        @Override
        protected ProfileParam generateProfileParam(Message message) {
            // Compares only the target id with userId, not the account type; for example with
            // userId "A", a sender A gives a param for the sender, and a sender B gives one for
            // the conversation target.
            if (message.getSender() != null && TextUtils.equals(userId, message.getSender().getTargetId())) {
                return new ProfileParam(message.getSender());
            } else {
                return new ProfileParam(message.getConversationIdentifier().getTarget());
            }
        }

        /**
         * Matches with the same target choice as generateProfileParam so fetched profiles map back
         * to the messages that asked for them; a message without a sender is matched against its
         * conversation target rather than skipped.
         */
        @Override
        protected void setMessageViewMap(List<Message> messages, List<Profile> profileList) {
            for (Message message : messages) {
                Target targetTemp;
                if (message.getSender() != null && TextUtils.equals(userId, message.getSender().getTargetId())) {
                    targetTemp = message.getSender();
                } else {
                    targetTemp = message.getConversationIdentifier().getTarget();
                }
                for (Profile profile : profileList) {
                    if (TextUtils.equals(targetTemp.getTargetId(), profile.getTargetId())
                            && TextUtils.equals(targetTemp.getTargetType(), profile.getAccountType())) {
                        if (message.getViewMap() == null) {
                            message.setViewMap(new HashMap<String, Object>());
                        }
                        message.getViewMap().put("displayName", profile.getDisplayName());
                        message.getViewMap().put("avatarURL", profile.getAvatarURL());
                        message.getViewMap().put("profile_data_load_flag", true);
                    }
                }
            }
        }

        @Override
        protected void beforeListProfile(ProfileService profileService,
                                         List<ProfileParam> profileParamList, List<Message> conMessageList, DataCallback<List<Message>> dataCallback, AtomicInteger count, int loopSize) {

        }


        @Override
        protected boolean isRefresh(Message message, Profile profile) {
            return false;
        }
    }
}
