/*
 * Adds sender profile data (display name, avatar URL, a load flag) to reported messages in their
 * view maps and passes them on through a callback. handle splits a batch into messages the
 * subclass selects for profile lookup and the rest, and delivers the rest at once. The selected
 * messages are grouped by conversation, and each group gets one set of profile parameters.
 * listProfile fills the view maps from an LRU cache and fetches the misses. A shared AtomicInteger
 * counts finished groups so that onComplete fires after the last one. A profile event listener,
 * registered at construction, keeps the cache and cached messages current.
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

public abstract class AbstractProfileOpenPointProvider implements MessageReportOpenPointProvider {
    protected String identifier;
    protected String type;
    protected String userId;
    protected String accountType;

    private static final String TAG = "ProfileOpenPoint";

    /**
     * Registers the profile event listener while the base object is being built. That runs before
     * any subclass fields are set. It also needs a DataSDKService registered in GlobalContainer
     * for this identifier and type, because the result is dereferenced without a check.
     */
    protected AbstractProfileOpenPointProvider(String identifier, String type, String userId, String accountType) {
        this.identifier = identifier;
        this.type = type;
        this.userId = userId;
        this.accountType = accountType;
        addProfileListener();
    }

    /**
     * Leaves userId and accountType null. requestProfile then never takes the self-sender branch
     * and always uses the conversation's bizType.
     */
    protected AbstractProfileOpenPointProvider(String identifier, String type) {
        this(identifier, type, null, null);
    }

    /**
     * Fetched lazily from getProfileService on the first handle call and kept for the lifetime of
     * the object.
     */
    private ProfileService mProfileService;

    private ConversationService mConversationService;

    /**
     * Holds up to 50 profiles, counted one per entry, keyed by ProfileParam. Both the listener and
     * the remote fetch fill it, and listProfile reads it. Whether a lookup hits depends on
     * ProfileParam's equals and hashCode.
     */
    public LruCache<ProfileParam, Profile> profileLruCache = new LruCache<>(50);

    /**
     * Lets a subclass force refreshProfile to post an update for a message even when its stored
     * avatar URL already matches the profile.
     */
    protected abstract boolean isRefresh(Message message, Profile profile);

    /**
     * Hook called with the same arguments just before listProfile for each conversation group.
     */
    protected abstract void beforeListProfile(ProfileService profileService, List<ProfileParam> profileParamList, List<Message> conMessageList,
                                     DataCallback<List<Message>> dataCallback,
                                     AtomicInteger count, int loopSize);

    /**
     * Default key for a message's sender. requestProfile overwrites its bizType after calling
     * this, so a subclass override need not set it.
     */
    protected ProfileParam generateProfileParam(Message message) {
        return new ProfileParam(Target.obtain(message.getSender()));
    }


    @Override
    public boolean handle(List<Message> models, Map<String, Object> extra, DataCallback<List<Message>> messageBack) {
        MessageLog.e("message", "start message viewMap ");
        // Caches the whole batch first, so that refreshProfile can later find these messages by
        // profile and post updates for them.
        MessageCacheManager.getInstance(identifier, type).addMessage(models);
        if (mProfileService == null) {
            mProfileService = getProfileService();
        }
        if (mConversationService == null) {
            mConversationService = getConversationService();
        }
        // Returns false without touching the callback when either service is unavailable.
        if (mConversationService == null || mProfileService == null) {
            return false;
        }

        final List<Message> profileMessages = new ArrayList<>();
        final List<Message> normalMessages = new ArrayList<>();

        for (Message message : models) {
            if (isMessageFilter(message)) {
                profileMessages.add(message);
            } else {
                normalMessages.add(message);
            }
        }

        // With nothing to enrich, the original list is delivered and completed in one step.
        if (CollectionUtil.isEmpty(profileMessages)) {
            messageBack.onData(models);
            messageBack.onComplete();
            return true;
        }
        // Unselected messages go out now without onComplete. Completion is left to the profile
        // path, which always delivers at least one group because profileMessages is not empty
        // here.
        if (!CollectionUtil.isEmpty(normalMessages)) {
            messageBack.onData(normalMessages);
        }

        //Get attached conversation
        if (ValueUtil.getBoolean(extra, "loadMessageReport")) {
            Conversation conversation = (Conversation) extra.get("conversation");
            if (conversation != null) {
                dealHasConversationMessages(profileMessages, conversation, messageBack);
            } else {
                dealNoConversationMessages(profileMessages, messageBack);
            }
        } else {
            dealNoConversationMessages(profileMessages, messageBack);
        }
        return true;
    }

    protected abstract ProfileService getProfileService();

    protected abstract ConversationService getConversationService();

    protected abstract boolean isMessageFilter(Message message);

    /**
     * Compares every message with every profile, matching the sender's target id and type against
     * the profile's target id and account type. bizType is not compared. If several profiles
     * match, the last one in the list wins.
     */
    protected void setMessageViewMap(List<Message> conMessageList, List<Profile> profileList) {
        for (Message message : conMessageList) {
            for (Profile profile : profileList) {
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
     * Example: three params with one cache hit. The hit is written into the views at once, and the
     * other two go out in a single listProfile request. The group is delivered and counted once,
     * in onError or onComplete of that request. With all params cached, the group is delivered and
     * counted synchronously in the else branch.
     */
    protected void listProfile(ProfileService profileService, List<ProfileParam> profileParamList, final List<Message> conMessageList,
                               final DataCallback<List<Message>> dataCallback,
                               final AtomicInteger count, final int loopSize) {
        List<Profile> profilesCache = new ArrayList<>();
        List<ProfileParam> remoteParam = new ArrayList<ProfileParam>();
        for (ProfileParam param : profileParamList) {
            Profile profile = profileLruCache.get(param);
            if (profile != null) {
                profilesCache.add(profile);
            } else {
                remoteParam.add(param);
            }
        }
        if (!CollectionUtil.isEmpty(profilesCache)) {
            setMessageViewMap(conMessageList, profilesCache);
        }

        if (!remoteParam.isEmpty()) {
            // REMOTE_WHILE_LACK_LOCAL with a CurrentThreadScheduler, so the callbacks run on the
            // calling thread's scheduler.
            profileService.listProfile(remoteParam,
                    FetchStrategy.REMOTE_WHILE_LACK_LOCAL, new DataCallback<Result<List<Profile>>>() {
                        @Override
                        public void onData(Result<List<Profile>> profileMap) {
                            if (profileMap != null && !CollectionUtil.isEmpty(profileMap.getData())) {
                                setMessageViewMap(conMessageList, profileMap.getData());
                                for (Profile profile : profileMap.getData()
                                        ) {

                                    // The cache key is rebuilt from the returned profile (account
                                    // type, target id, bizType) rather than taken from the
                                    // request. A later lookup hits only if these fields equal the
                                    // requested param.
                                    profileLruCache.put(new ProfileParam(Target.obtain(profile.getAccountType(), profile.getTargetId()),profile.getBizType()), profile);
                                    // Posts update events for earlier cached messages of this
                                    // sender whose avatar changed.
                                    refreshProfile(profile);
                                }

                            }
                        }

                        @Override
                        public void onError(String errorCode, String msg, Object data) {
                            MessageLog.e(TAG, "listProfile.onError(" + errorCode + "," + msg + "," + data + ")");
                            dataCallback.onData(conMessageList);
                            // Errors still count toward loopSize, so one failed group cannot block
                            // the final onComplete.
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

                        private void process() {
                            // incrementAndGet is atomic, so exactly one group sees the count reach
                            // loopSize and calls onComplete.
                            if (count.incrementAndGet() == loopSize) {
                                dataCallback.onComplete();
                            }
                        }

                    }, new CurrentThreadScheduler());
        } else {
            dataCallback.onData(conMessageList);
            if (count.incrementAndGet() == loopSize) {
                dataCallback.onComplete();
            }

        }
    }

    /**
     * Posts a MESSAGE_UPDATE event for cached messages whose avatar differs from the profile's, or
     * that the subclass wants refreshed. A message with a null view map gets a new one first.
     */
    protected void refreshProfile(final Profile profile) {

        // Messages cached by handle for this profile's sender. Their view maps are edited in place
        // before the event is posted.
        List<Message> map = MessageCacheManager.getInstance(identifier, type).getMessage(profile);
        List<Message> messageList = new ArrayList<>();
        if (map != null && map.size() > 0) {
            for (Message message : map) {
                if (message.getViewMap() == null) {
                    message.setViewMap(new HashMap<String, Object>());
                }
                Map viewMap = message.getViewMap();
                if (!TextUtils.equals(profile.getAvatarURL(), ValueUtil.getString(viewMap, "avatarURL")) || isRefresh(message,profile)) {
                    viewMap.put("avatarURL", profile.getAvatarURL());
                    messageList.add(message);
                }
            }
        }

        if (messageList != null && messageList.size() > 0) {
            // Sends a MESSAGE_UPDATE event carrying only the changed messages. Nothing is posted
            // if the message service is null.
            DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class, identifier, type);
            MessageService messageService = dataSDKService.getMessageService();

            if (messageService != null) {
                Event event = Event.obtain(MessageConstant.Event.MESSAGE_UPDATE_EVENT_TYPE, "",
                        messageList);
                messageService.postEvent(event);
            }
        }

    }

    private void addProfileListener() {
        DataSDKService dataSDKService = GlobalContainer.getInstance().get(DataSDKService.class, identifier, type);
        ProfileService profileService = dataSDKService.getProfileService();
        profileService.addEventListener(new EventListener() {
            @Override
            public void onEvent(Event<?> event) {
                // Treats the event content as a list of profiles. Each one replaces any cached
                // entry under the same account type, target id and bizType key.
                List<Profile> profileList = (List<Profile>) event.content;
                if (profileList != null && profileList.size() > 0) {
                    for (Profile profile : profileList
                            ) {
                        Target target = Target.obtain(profile.getAccountType(), profile.getTargetId());
                        ProfileParam profileParam = new ProfileParam(target);
                        profileParam.setBizType(profile.getBizType());
                        profileLruCache.put(profileParam, profile);
                        refreshProfile(profile);
                    }
                }
            }
        });
    }

    /**
     * Builds one group per conversation identifier, using HashMap key equality. loopSize is the
     * number of groups, so with messages from two conversations, onComplete fires after the second
     * group is counted.
     */
    private void dealNoConversationMessages(List<Message> profileMessages, final DataCallback<List<Message>> dataCallback) {
        //Group Messages
        final Map<ConversationIdentifier, List<Message>> messageMap = new HashMap<ConversationIdentifier, List<Message>>();
        for (Message message : profileMessages) {
            List<Message> mergeMessageList = messageMap.get(message.getConversationIdentifier());
            if (mergeMessageList == null) {
                mergeMessageList = new ArrayList<>();
                messageMap.put(message.getConversationIdentifier(), mergeMessageList);
            }
            mergeMessageList.add(message);
        }

        //Query Conversation
        final int loopSize = messageMap.size();
        final AtomicInteger count = new AtomicInteger(0);
        for (Map.Entry<ConversationIdentifier, List<Message>> profileEntry : messageMap.entrySet()) {
            ConversationIdentifier conversationIdentifier = profileEntry.getKey();
            final List<Message> conMessageList = profileEntry.getValue();
            MessageLog.e("message", "start load conversation");
            Map<String, Object> conversationMap = new HashMap<String, Object>();
            // Asks for a local-only lookup run on the current thread, without composed data, so
            // the groups are resolved in this loop.
            conversationMap.put("run_in_current_thread", true);
            conversationMap.put("needComposeData", false);
            mConversationService.listConversationByTargets(Collections.singletonList(conversationIdentifier), FetchStrategy.FORCE_LOCAL,
                    null, conversationMap, new DataCallback<Result<List<Conversation>>>() {
                        @Override
                        public void onData(Result<List<Conversation>> objectResult) {
                            MessageLog.e("message", "load conversation ondata");
                            // If no conversation is found, the group is delivered without profile
                            // data and counted like a finished group.
                            if (objectResult == null || CollectionUtil.isEmpty(objectResult.getData())) {
                                dataCallback.onData(conMessageList);
                                if (count.incrementAndGet() == loopSize) {
                                    dataCallback.onComplete();
                                }
                                return;
                            }
                            // Only the first returned conversation is used.
                            requestProfile(objectResult.getData().get(0), conMessageList, count, loopSize, dataCallback);
                        }

                        @Override
                        public void onError(String s, String s1, Object o) {
                            // On error the group is delivered unenriched and still counted.
                            dataCallback.onData(conMessageList);
                            if (count.incrementAndGet() == loopSize) {
                                dataCallback.onComplete();
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    private void dealHasConversationMessages(List<Message> profileMessages,
                                             Conversation conversation, final DataCallback<List<Message>> dataCallback) {
        // The conversation is already known, so all messages form one group with loopSize 1.
        // onComplete fires after that single group.
        requestProfile(conversation, profileMessages, new AtomicInteger(0), 1, dataCallback);
    }

    private void requestProfile(Conversation conversation, final List<Message> conMessageList,
                                final AtomicInteger count, final int loopSize,
                                final DataCallback<List<Message>> dataCallback) {

        for (Message message : conMessageList) {
            // Stamps the conversation's bizType onto each message's own conversation identifier.
            // The message objects are changed in place.
            message.getConversationIdentifier().setBizType(conversation.getConversationIdentifier().getBizType());
        }
        Set<ProfileParam> profileParamSet = new HashSet<ProfileParam>();
        ProfileParam profileParam = null;
        for (Message message : conMessageList) {
            profileParam = generateProfileParam(message);
            String bizType;
            // bizType choice: a sender matching this account's userId and accountType gets "-1",
            // and so does a conversation whose entity type is "G". Every other case, including a
            // null sender or empty userId, uses the conversation's bizType as a string.
            if (message.getSender() != null && !TextUtils.isEmpty(userId)) {
                if (TextUtils.equals(message.getSender().getTargetId(), userId) && TextUtils.equals(message.getSender().getTargetType(), accountType)) {
                    bizType = String.valueOf(-1);
                } else if (TextUtils.equals("G", conversation.getConversationIdentifier().getEntityType())) {
                    bizType = String.valueOf(-1);
                } else {
                    bizType = String.valueOf(conversation.getConversationIdentifier().getBizType());
                }
            } else {
                bizType = String.valueOf(conversation.getConversationIdentifier().getBizType());
            }
            profileParam.setBizType(bizType);
            // The set removes params that are equal, so five messages from one sender in one
            // conversation lead to a single lookup.
            profileParamSet.add(profileParam);
        }
        /**
         * All profileParams used for request Profile
         * */
        List<ProfileParam> profileParamList = new ArrayList<ProfileParam>(profileParamSet);

        beforeListProfile(mProfileService, profileParamList, conMessageList, dataCallback, count, loopSize);
        listProfile(mProfileService, profileParamList, conMessageList, dataCallback, count, loopSize);
    }
}
