/*
 * Converts conversations from the Wukong IM engine into the platform's Conversation model, and
 * wraps that engine's callback-based lookups and conversation creation. The single-item converter
 * fills the identifier, ext info, remind type, unread count, latest-message summary, modify time
 * and pin position, then serializes the content into conversationData. The list and user-aware
 * converters reuse it. The sync helpers block the calling thread through Callback2Sync for at most
 * its timeout and return null when nothing arrives in time, so wkConversation2ConversationAndUser
 * can yield a conversation with no name from the user. The target2Conversation variants stay
 * asynchronous and report through the caller's listener.
 */
package com.taobao.message.platform.service.converter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.User;
import com.alibaba.wukong.im.UserService;
import com.taobao.message.biz.DtalkShopGuideBusiness;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.platform.service.impl.Callback2Sync;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationCode;
import com.taobao.message.service.inter.conversation.model.ConversationContent;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.MessageSummary;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.tool.callback.RequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WKConversationConverter  {

    private static final String TAG = "WKConversationConverter";

    /**
     * Converts the conversation, then, when a user is given, names it after the user's nickname.
     * Shop guide info looked up by the peer id is appended in parentheses when it is non-empty, so
     * nickname A and info B give "A (B)". Returns null when the conversation is null or rejected,
     * which also keeps getPeerId from being called on null.
     */
    public static Conversation wkConversation_User2Conversation(User user, com.alibaba.wukong.im.Conversation conversation, boolean isSync) {

        Conversation ccv = wkConversation2Conversation(conversation, isSync);
        if (ccv == null) {
            return null;
        }
        if (user != null) {
            String name = DtalkShopGuideBusiness.getShopGuideInfoByOpenId(conversation.getPeerId());
            if (TextUtils.isEmpty(name)) {
                ccv.getConvContent().setConvName(user.getNickname());
            } else {
                ccv.getConvContent().setConvName(user.getNickname() + " (" + name + ")");
            }
            // Ext info and content are non-null here because wkConversation2Conversation creates
            // both before returning a non-null result, and the guide info is stored under "branch"
            // even when it is empty.
            ccv.getExtInfo().put("branch", name);
        }
        return ccv;
    }

    /**
     * Returns null for a null input and for type 2; any type other than 2 keeps entity type "U".
     */
    public static Conversation wkConversation2Conversation(com.alibaba.wukong.im.Conversation wkConversation, boolean isSync) {
        Conversation ccv = null;
        if (wkConversation != null) {
            ccv = new Conversation();
            wkConversation.tag();
            // The identifier starts with entity type "U", and the switch below may change it. "-2"
            // and 12001 are the same literals WKProfileConverter writes as account type and biz
            // type.
            ccv.setConversationIdentifier(ConversationIdentifier.obtain(Target.obtain("-2", wkConversation.getPeerId() + ""), 0, Integer.parseInt("12001"), "U"));
            switch (wkConversation.type()) {
                case 1:
                    ccv.getConversationIdentifier().setEntityType("U");
                    break;
                case 2:
                    // group conversations are not supported here
                    ccv.getConversationIdentifier().setEntityType("G");
                    return null;
            }
            // Ext info is created only when the Conversation constructor left it null, so the
            // draft can always be stored; a null or empty draft is stored as well.
            if (ccv.getExtInfo() == null) {
                ccv.setExtInfo(new HashMap<String, Object>());
            }
            String draft = wkConversation.draftMessage();
            ccv.getExtInfo().put("draft", draft);

            // Muted conversations get remind type 1 and unread display type 1, creating content
            // early when needed; notifying ones get remind type 0 and keep the default display
            // type.
            if (wkConversation.isNotificationEnabled()){
                ccv.setRemindType(0);
            }else {
                ccv.setRemindType(1); //free消息
                ConversationContent content = ccv.getConvContent();
                if (content == null){
                    content = new ConversationContent();
                    ccv.setConvContent(content);
                }
                content.setUnReadDisplayType(1);
            }

            // Ensures content exists on the notifying path, since only the muted branch above
            // creates it.
            if (ccv.getConvContent() == null) {
                ccv.setConvContent(new ConversationContent());
            }
            ccv.getConvContent().setUnReadNumber(wkConversation.unreadMessageCount());
            ccv.setConvCode(new ConversationCode(wkConversation.conversationId()));
            // The summary is created even when there is no latest message, so it is never null
            // after this point.
            if (ccv.getConvContent().getMsgSummary() == null) {
                ccv.getConvContent().setMsgSummary(new MessageSummary());
            }
            Message wkMessage = wkConversation.latestMessage();
            if (wkMessage != null) {
                // The latest message goes through WKMessageConverter; when that yields null, the
                // summary keeps only its defaults.
                com.taobao.message.service.inter.message.model.Message message = WKMessageConverter.wkMessage2Message(wkMessage);
                if (message != null) {
                    ccv.getConvContent().getMsgSummary().setCode(MsgCode.obtain(message.getMsgCode().getMessageId(), message.getMsgCode().getClientId()));
                    // Only send statuses 11, 12 and 13 are copied; any other status leaves the
                    // summary's default send status.
                    switch (message.getSendStatus()) {
                        case 11:
                            ccv.getConvContent().getMsgSummary().setSendStatus(11);
                            break;
                        case 12:
                            ccv.getConvContent().getMsgSummary().setSendStatus(12);
                            break;
                        case 13:
                            ccv.getConvContent().getMsgSummary().setSendStatus(13);
                            break;
                    }
                    ccv.getConvContent().getMsgSummary().setContent(message.getSummary());
                    ccv.getConvContent().getMsgSummary().setMessageTime(message.getSendTime());
                }
            }
            ccv.setIdentifierType("im_dingtalk");

            // The latest message's creation time is used only when there is no draft, the
            // conversation is not pinned (getTop is 0 or less) and a latest message exists. Every
            // other case uses last-modify time, so an unpinned conversation with a draft and a
            // message still takes last-modify time.
            if (TextUtils.isEmpty(draft)) {
                if(wkConversation.getTop() > 0){
                    ccv.setModifyTime(wkConversation.getLastModify());
                } else if (wkConversation.latestMessage() != null) {
                    ccv.setModifyTime(wkConversation.latestMessage().createdAt());
                } else {
                    ccv.setModifyTime(wkConversation.getLastModify());
                }
            } else {
                ccv.setModifyTime(wkConversation.getLastModify());
            }

            // Pinned conversations get position 1; the others keep the position the Conversation
            // constructor set.
            if(wkConversation.getTop() > 0){
                MessageLog.e("IMDTalkConversationServiceImpl", "---list conversation setTOP --");
                ccv.setPosition(1);
            }

            //实例化所有内容到conversationdata
            ccv.setConversationData(JSON.toJSONString(ccv.getConvContent()));
        }
        return ccv;
    }

    /**
     * Returns null for a null list and an empty list for an empty one. A null element is added for
     * each item the single converter rejects, such as a type 2 conversation, so the result keeps
     * the input's size and order.
     */
    public static List<Conversation> wkConversation2Conversation(List<com.alibaba.wukong.im.Conversation> wkConversations, boolean isSync) {
        List<Conversation> conversationList = new ArrayList<Conversation>();
        if (wkConversations == null) {
            return null;
        }
        for (com.alibaba.wukong.im.Conversation wkConversation : wkConversations) {
            conversationList.add(wkConversation2Conversation(wkConversation, isSync));
        }
        return conversationList;
    }

    /**
     * Blocks for up to the Callback2Sync timeout to fetch the peer's local user. If that times out
     * or fails, the user is null and the conversation comes back with no name from the user.
     */
    public static Conversation wkConversation2ConversationAndUser(com.alibaba.wukong.im.Conversation wkConversation, boolean isSync) {
        if (wkConversation == null) {
            return null;
        }
        final long userId = wkConversation.getPeerId();
        User user = syncGetUser(userId);
        return wkConversation_User2Conversation(user, wkConversation, isSync);
    }

    /**
     * Runs getLocalUser on a Coordinator task, with the Callback2Sync as its callback, and waits
     * on the caller's thread. The result is null if the callback reports an exception or does not
     * arrive within the timeout.
     */
    public static User syncGetUser(final long userId){
        final Callback2Sync<User> sync = new Callback2Sync<User>();
        return sync.sync(new Runnable() {
            @Override
            public void run() {
                UserService userService = IMEngine.getIMService(UserService.class);
                userService.getLocalUser(sync, userId);
            }
        });
    }

    /**
     * Uses the same blocking pattern for listLocalConversations, passing count through with a
     * fixed second argument of 1; returns null on error or timeout.
     */
    public static List<com.alibaba.wukong.im.Conversation> syncGetConversationList(final int count){
        final Callback2Sync<List<com.alibaba.wukong.im.Conversation>> sync = new Callback2Sync<List<com.alibaba.wukong.im.Conversation>>();
        return sync.sync(new Runnable() {
            @Override
            public void run() {
                ConversationService conversationService = IMEngine.getIMService(ConversationService.class);
                conversationService.listLocalConversations(sync, count, 1);
            }
        });
    }

    /**
     * Uses the same blocking pattern to get one local conversation by id; returns null on error or
     * timeout.
     */
    public static com.alibaba.wukong.im.Conversation syncGetConversation(final String convId){
        final Callback2Sync<com.alibaba.wukong.im.Conversation> sync = new Callback2Sync<com.alibaba.wukong.im.Conversation>();
        return sync.sync(new Runnable() {
            @Override
            public void run() {
                ConversationService conversationService = IMEngine.getIMService(ConversationService.class);
                conversationService.getLocalConversation(sync, convId);
            }
        });
    }

    /**
     * Listener for target2Conversation: it receives only the created conversation's id, and that
     * method always passes a null error object to onError.
     */
    public interface IConversationFetcher {
        void onFetched(String conversationId);
        void onError(String code, String info, Object error);
    }

    /**
     * Asks the engine to create a conversation whose only listed member is the target id, and
     * reports the resulting conversation id through the fetcher; with a null fetcher the outcome
     * is dropped. The target id must parse as a long, or Long.parseLong throws before any request
     * is made.
     */
    public static void target2Conversation(Target target, long bizId, final IConversationFetcher conversationFetcher) {
        Callback callback = new Callback<com.alibaba.wukong.im.Conversation>() {
            @Override
            public void onSuccess(com.alibaba.wukong.im.Conversation wkConversation) {
                if(conversationFetcher != null) {
                    conversationFetcher.onFetched(wkConversation.conversationId());
                }
            }

            @Override
            public void onException(String code, String reason) {
                if(conversationFetcher != null) {
                    conversationFetcher.onError(code, reason, null);
                }
            }

            @Override
            public void onProgress(com.alibaba.wukong.im.Conversation data, int progress) {

            }
        };
        ConversationService imConversationService = IMEngine.getIMService(ConversationService.class);
        Map<String, String> extension = new HashMap<String, String>();
        imConversationService.createConversation(callback, "", "", null, 1, bizId, extension, new Long[]{Long.parseLong(target.getTargetId())});
    }

    /**
     * Chains two asynchronous calls: once the conversation is created, it fetches the peer's user.
     * The callback gets onSuccess with both objects only when both steps succeed. A failure at
     * either step reports onError with code -1 and the engine's reason, and the engine's own code
     * is discarded.
     */
    public static void target2ConversationAndUser(Target target, long bizId, final RequestCallback callback) {
        Callback cb = new Callback<com.alibaba.wukong.im.Conversation>() {
            @Override
            public void onSuccess(com.alibaba.wukong.im.Conversation wkConversation) {
                UserService userService = IMEngine.getIMService(UserService.class);
                Callback userCb = new Callback<User>() {
                    @Override
                    public void onSuccess(User wkUser) {
                        if (callback != null) {
                            callback.onSuccess(wkConversation, wkUser);
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                        if (callback != null) {
                            // Reached after the conversation was already created, so an error here
                            // does not mean that creation failed.
                            callback.onError(-1, reason);
                        }
                    }

                    @Override
                    public void onProgress(User data, int progress) {

                    }
                };
                userService.getUser(userCb, wkConversation.getPeerId());
            }

            @Override
            public void onException(String code, String reason) {
                if (callback != null) {
                    callback.onError(-1, reason);
                }
            }

            @Override
            public void onProgress(com.alibaba.wukong.im.Conversation data, int progress) {

            }
        };
        ConversationService imConversationService = IMEngine.getIMService(ConversationService.class);
        Map<String, String> extension = new HashMap<String, String>();
        imConversationService.createConversation(cb, "", "", null, 1, bizId, extension, new Long[]{Long.parseLong(target.getTargetId())});
    }

    /**
     * Works like the fetcher overload but hands the whole engine conversation to the callback, and
     * maps failures to onError(-1, reason).
     */
    public static void target2Conversation(Target target, long bizId, final RequestCallback callback) {
        Callback cb = new Callback<com.alibaba.wukong.im.Conversation>() {
            @Override
            public void onSuccess(com.alibaba.wukong.im.Conversation wkConversation) {
                if (callback != null) {
                    callback.onSuccess(wkConversation);
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (callback != null) {
                    callback.onError(-1, reason);
                }
            }

            @Override
            public void onProgress(com.alibaba.wukong.im.Conversation data, int progress) {

            }
        };
        ConversationService imConversationService = IMEngine.getIMService(ConversationService.class);
        Map<String, String> extension = new HashMap<String, String>();
        imConversationService.createConversation(cb, "", "", null, 1, bizId, extension, new Long[]{Long.parseLong(target.getTargetId())});
    }
}
