/*
 * Fills each message's view map with sender profile data for conversations whose entity type is
 * "U". The data covers display name, avatar, a show-name flag and a decorated head URL.
 * listProfile serves parameters from the inherited profileLruCache and fetches only when some are
 * missing, then delivers the message list and bumps a counter shared across batches so the overall
 * callback completes once. A separate shop-guide path asks IShopGuideProfileService for a
 * relation-manager profile, skipping accounts already flagged in flight, caches the result and
 * tags messages from that manager. isRefresh and refreshProfile decide whether a profile change
 * rewrites a message's tag, avatar or decoration and posts an update event.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.message;

import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.bc.IShopGuideProfileService;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.inter.IProfileServiceFacade;
import com.taobao.message.datasdk.facade.util.DecorateHeadViewMapUtil;
import com.taobao.message.datasdk.kit.chain.CurrentThreadScheduler;
import com.taobao.message.kit.constant.MessageConstant;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.callback.RequestCallback;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ImBcMessageProfileOpenPoint extends AbstractProfileOpenPoint {
    private static final String TAG = "ImBcMessageProfileOpenPoint";
    /**
     * Freshness window in the units of TimeStamp.getCurrentTimeStamp, 24*60*60*1000 = 86,400,000;
     * a shop-guide profile whose request time is newer than this is used for tagging instead of
     * being requested again.
     */
    private final int TIME_SHOP_GUIDE_PROFILE = 24*60*60*1000;
    /**
     * In-flight flags keyed by main account id: set to true when a shop-guide request starts and
     * back to false on success or error.
     */
    private Map<String,Boolean> requestMap=new ConcurrentHashMap<>();


    public ImBcMessageProfileOpenPoint(String identify, String accountType) {
        super(identify, accountType);
    }

    public ImBcMessageProfileOpenPoint(String identify, String accountType, String subType, String source) {
        super(identify, accountType, subType, source);
    }

    /**
     * Hook run before profiles are listed; nothing is prepared here.
     */
    @Override
    protected void beforeListProfile(Conversation conversation, List<ProfileParam> params,List<Message> messageList) {
    }

    /**
     * Skips empty input and the current user's own profile. setShopGuideProfile then either tags
     * messages from a fresh profile or returns a request param for a stale one. A fetched profile
     * is cached under that param and fed back through setShopGuideProfile to tag the same
     * messages.
     */
    private void checkShopGuideProfile(final Profile profile, final List<Message> messageList) {
        if (profile == null || messageList == null || messageList.size() == 0) {
            return;
        }

        if (TextUtils.equals(profile.getTarget().getTargetId(), userId)) {
            return;
        }

        // Non-null only when at least one message from another user found the profile's request
        // time outside the one-day window.
        final ProfileParam profileParam = setShopGuideProfile(profile, messageList);

        if (profileParam != null) {
            listShopGuideProfile(profileParam, new DataCallback<Profile>() {
                @Override
                public void onData(Profile shopGuideprofile) {
                    profileLruCache.put(profileParam,shopGuideprofile);
                    // Second pass with the fetched profile: a recent request_shop_guide_time tags
                    // the messages, and any param returned here is dropped, so this cannot start
                    // another request.
                    setShopGuideProfile(shopGuideprofile, messageList);
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    MessageLog.e(TAG, "checkShopGuideProfile is error " + errorCode + " " + errorMsg);
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    /**
     * Returns without calling back when the service is not registered or the same main account is
     * flagged in flight, so the caller's callback may never fire.
     */
    private void listShopGuideProfile(final ProfileParam profileParam, final DataCallback<Profile> profileDataCallback) {
        IShopGuideProfileService shopGuideProfileService = GlobalContainer.getInstance().get(IShopGuideProfileService.class, identifier, type);
        if (shopGuideProfileService == null) {
            return;
        }
        // A missing entry counts as not in flight; this check and the put below are two separate
        // steps.
        if (requestMap.get(AccountUtils.getMainAccountId(profileParam.getTarget().getTargetId()))!= null?requestMap.get(AccountUtils.getMainAccountId(profileParam.getTarget().getTargetId())):false){
            return;
        }
        requestMap.put(AccountUtils.getMainAccountId(profileParam.getTarget().getTargetId()),true);
        shopGuideProfileService.listShopGuideProfile(profileParam, new RequestCallback() {
            @Override
            public void onSuccess(Object... result) {
                // Cleared before delivering so a later call can request again; a null or empty
                // result clears the flag but calls neither onData nor onComplete.
                requestMap.put(AccountUtils.getMainAccountId(profileParam.getTarget().getTargetId()),false);
                if (result != null && result.length > 0) {
                    Profile shopGuideprofile = (Profile) result[0];
                    if (profileDataCallback != null) {
                        profileDataCallback.onData(shopGuideprofile);
                        profileDataCallback.onComplete();
                    }
                }

            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int errorCode, String msg) {
                requestMap.put(AccountUtils.getMainAccountId(profileParam.getTarget().getTargetId()),false);
                if (profileDataCallback != null) {
                    // The numeric error code is passed on as a string, with no data object.
                    profileDataCallback.onError(errorCode + "", msg, null);
                }
            }
        });
    }

    /**
     * Only messages not sent by the current user are examined. Example: the sender equals
     * relationManagerNick and the last request was 1,000 ms ago, so the tag gets the fixed label
     * while other senders get an empty tag. With a request time of 0 the difference exceeds the
     * window, and one param is built with target type "3" and the profile's target id and biz
     * type. It is built at most once, however many messages are stale.
     */
    private ProfileParam setShopGuideProfile(Profile shopGuideProfile, List<Message> messageList) {
        ProfileParam profileParam = null;
        for (Message message : messageList) {
            if (TextUtils.equals(message.getSender().getTargetId(), this.userId)) {
                continue;
            }

            String nick = (String) shopGuideProfile.getExtInfo().get("relationManagerNick");
            long lastRequestTime = 0;
            try {
                // A failed read leaves lastRequestTime at 0, so the profile is treated as stale.
                lastRequestTime = ValueUtil.getLong(shopGuideProfile.getExtInfo(), "request_shop_guide_time");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TimeStamp.getCurrentTimeStamp() - lastRequestTime < TIME_SHOP_GUIDE_PROFILE) {
                if (TextUtils.equals(message.getSender().getTargetId(), nick)) {
                    message.getViewMap().put("tag", "专属客服");
                } else {
                    message.getViewMap().put("tag", "");
                }
                continue;
            }
            if (profileParam == null) {
                Target target = Target.obtain("3", shopGuideProfile.getTarget().getTargetId());
                profileParam = new ProfileParam(target);
                profileParam.setBizType(shopGuideProfile.getBizType());
            }
        }

        return profileParam;
    }





    @Override
    protected IConversationServiceFacade getConversationService() {
        return GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, type).getConversationService();
    }

    @Override
    protected IProfileServiceFacade getProfileService() {
        return GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, type).getProfileService();
    }

    /**
     * Only conversations with entity type "U" are handled by this open point.
     */
    @Override
    protected boolean isMessageFilter(Message message, ConversationIdentifier conversationIdentifier) {
        return TextUtils.equals("U",conversationIdentifier.getEntityType());
    }

    /**
     * Acts only when the profile's relationManagerNick equals its own target id. With a non-empty
     * nick, a tag already in the message ext returns false; otherwise the view-map tag gets the
     * fixed label and true is returned. With an empty nick, a tag in ext clears the view-map tag
     * but still returns false. The tag is read from ext but written to the view map.
     */
    @Override
    protected boolean isRefresh(Message message, Profile profile) {
        if (TextUtils.equals((String) profile.getExtInfo().get("relationManagerNick"),profile.getTarget().getTargetId())){
            if (!TextUtils.isEmpty(ValueUtil.getString(profile.getExtInfo(),"relationManagerNick"))){
                if(!TextUtils.isEmpty(ValueUtil.getString(message.getExt(),"tag"))){
                    return false;
                }
                message.getViewMap().put("tag", "专属客服");
                return true;
            }else {
                if (TextUtils.isEmpty(ValueUtil.getString(message.getExt(),"tag"))){
                    return false;
                }
                message.getViewMap().put("tag", "");
            }


        }
        return false;
    }

    @Override
    protected void setMessageViewMap(Conversation conversation, List<Message> messageListTmp, List<Profile> profileResultList) {
        for (Message message : messageListTmp) {
            for (Profile profile : profileResultList) {
                if (TextUtils.equals(message.getSender().getTargetId(), profile.getTarget().getTargetId()) &&
                        TextUtils.equals(message.getSender().getTargetType(), profile.getTarget().getTargetType())) {
                    if (message.getViewMap() == null) {
                        message.setViewMap(new HashMap<String,Object>());
                    }
                    // showName is true only for other senders; userId must be non-null because
                    // equals is called on it.
                    message.getViewMap().put("showName",!userId.equals(message.getSender().getTargetId()));
                    if (!TextUtils.isEmpty(profile.getAvatarURL())) {
                        message.getViewMap().put("avatarURL", profile.getAvatarURL());
                    }
                    message.getViewMap().put("profile_data_load_flag", true);
                    // Display name prefers ext chat_showName over the profile's display name; when
                    // both are empty the existing value stays.
                    String chatName = ValueUtil.getString(profile.getExtInfo(), "chat_showName");
                    if (TextUtils.isEmpty(chatName) && !TextUtils.isEmpty(profile.getDisplayName())) {
                        message.getViewMap().put("displayName", profile.getDisplayName());
                    } else if (!TextUtils.isEmpty(chatName)) {
                        message.getViewMap().put("displayName", chatName);
                    }
                    setTag(message, profile);
                    DecorateHeadViewMapUtil.setMessageViewMapDecroateHeadUrl4NewChannel(profile, message);
                }
            }
        }
    }

    @Override
    protected void listProfile(IProfileServiceFacade profileService, List<ProfileParam> profileParamList, final Conversation conversation, final List<Message> messageListTmp, final DataCallback<List<Message>> dataCallback, final AtomicInteger count, final int size) {
        List<Profile> profileCacheResultList = new ArrayList<>();
        List<ProfileParam> profileNoCacheParamList = new ArrayList<>();

        for (ProfileParam profileParam : profileParamList) {
            Profile profile = profileLruCache.get(profileParam);
            if (profile != null) {
                profileCacheResultList.add(profile);
            } else {
                profileNoCacheParamList.add(profileParam);
            }
        }

        if (!CollectionUtil.isEmpty(profileCacheResultList)) {
            setMessageViewMap(conversation, messageListTmp, profileCacheResultList);
        }

        if(!profileNoCacheParamList.isEmpty()) {

            if (MessageLog.isDebug()) {
                MessageLog.d(TAG, "begin listProfile(" + profileParamList + ")");
            }

            profileService.listProfile(profileParamList, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<Profile>>() {
                @Override
                public void onData(List<Profile> profileListTmp) {
                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG, "listProfile.onData(" + profileListTmp + ")");
                    }

                    if (profileListTmp != null && !CollectionUtil.isEmpty(profileListTmp)) {
                        setMessageViewMap(conversation, messageListTmp, profileListTmp);
                        for(Profile newProfile : profileListTmp) {
                            // Each returned profile is cached under a param built from its own
                            // target and biz type.
                            profileLruCache.put(new ProfileParam(newProfile.getTarget(), newProfile.getBizType()), newProfile);
                        }
                    }
                }

                @Override
                public void onComplete() {
                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG, "listProfile.onComplete");
                    }
                    // The message list is delivered here even when no profile came back in onData.
                    dataCallback.onData(messageListTmp);
                    process();
                }

                private void process() {
                    if (count.incrementAndGet() == size) {
                        dataCallback.onComplete();
                    }
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    MessageLog.e(TAG, "listProfile.onError(" + errorCode + "," + errorMsg + "," + data + ")");
                    // The error goes straight to dataCallback; count is not incremented on this
                    // path.
                    dataCallback.onError(errorCode, errorMsg, data);
                }
            }, new CurrentThreadScheduler());
        } else {
            // All params were served from cache, so this batch is delivered and counted
            // immediately.
            dataCallback.onData(messageListTmp);
            if (count.incrementAndGet() == size) {
                dataCallback.onComplete();
            }
        }

    }

    @Override
    protected void refreshProfile(Profile dto) {

        List<Message> messageList = new ArrayList<>();
        List<Message> updateMessageList = new ArrayList<>();
        if (messageList.size() > 0) {
            for (Message message : messageList) {
                Map viewMap = message.getViewMap();
                String prefix = ValueUtil.getString(viewMap, "avatar_decoration", "");
                String topath = ValueUtil.getString(dto.getExtInfo(), "avatar_decoration", "");
                if (TextUtils.equals(dto.getAvatarURL(), ValueUtil.getString(viewMap, "avatarURL"))
                        && TextUtils.equals(prefix, topath) && !isRefresh(message, dto)) {
                    continue;
                }
                viewMap.put("avatarURL", dto.getAvatarURL());
                viewMap.put("avatar_decoration", topath);
                updateMessageList.add(message);
            }
        }
        if (updateMessageList.size() > 0) {
            IMessageServiceFacade messageService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, type).getMessageService();
            if (messageService != null) {
                MessageLog.e("refreshProfile", "----refreshProfile----- " + updateMessageList.size());
                messageService.postEvent(Event.obtain(MessageConstant.Event.MESSAGE_UPDATE_EVENT_TYPE, "", updateMessageList));
            }
        }
    }
}
