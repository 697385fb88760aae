/*
 * Fills matching conversations' view maps with the animation picture of their last message, as a
 * conversation report hook. handle picks conversations whose entity type is "PU" and whose
 * identifier type equals the one given at construction. It collects their last-message codes and
 * asks the message service for those messages from local storage only. When the answer arrives,
 * each conversation whose summary code matches a returned message gets a "lastMessageIcon" entry.
 * The same list, changed in place, is then handed to the caller's callback on both completion and
 * error.
 */
package com.taobao.message.biz.viewmap;

import com.taobao.message.datasdk.kit.provider.ripple.openpoint.ConversationReportOpenPointProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.model.Result;
import com.taobao.message.service.IConversationViewMapService;
import com.taobao.message.service.base.conversationviewmap.ViewMapConfigUtil;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.message.MessageService;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 为PU会话的viewMap填充最后一条消息的动画图标
 */
public class ImbaNotifyConversationLastMessageViewMapImpl implements ConversationReportOpenPointProvider {

    /**
     * Identity and identity type select which DataSDKService the message service is taken from;
     * the type also filters conversations in handle.
     */
    private String mIdentity;
    private String mIdentityType;
    /**
     * Filled on the first refreshViewMap call that finds a service, so later calls reuse it.
     */
    private IConversationViewMapService mIConversationViewMapService;

    private static final String TAG = "ImbaNotifyViewMap:lastmsg";
    private static final String DATA_SOURCE_TYPE_IMBA = "imba";

    public ImbaNotifyConversationLastMessageViewMapImpl(String identity, String identityType) {
        mIdentity = identity;
        mIdentityType = identityType;
    }

    /**
     * Returns false for a null or empty list without touching the callback; otherwise returns true
     * as soon as the lookup is issued, so the enriched list arrives later through the callback and
     * not through the return value.
     */
    @Override
    public boolean handle(List<Conversation> conversations, final DataCallback<List<Conversation>> callback) {
        if (conversations == null || conversations.size() == 0) {
            MessageLog.e(TAG, "return false");
            return false;
        }

        List<MsgCode> msgCodes = new ArrayList<>();

        for (Conversation conversation :
                conversations) {
            // Both checks must hold for a conversation's summary code to be requested.
            if (TextUtils.equals("PU", conversation.getConversationIdentifier().getEntityType())&&TextUtils.equals(mIdentityType, conversation.getIdentifierType())) {
                msgCodes.add(conversation.getConvContent().getMsgSummary().getCode());
            }
        }
        MessageService messageService = GlobalContainer.getInstance().get(DataSDKService.class, mIdentity, mIdentityType).getMessageService();
        if (messageService != null) {
            Map<String, Object> needComposeData = new HashMap<>();
            // Asks the service not to compose extra data for the fetched messages; only their ext
            // info is read below.
            needComposeData.put("needComposeData", false);
            messageService.listMessageByMessageCode(msgCodes, FetchStrategy.FORCE_LOCAL, null, needComposeData, new DataCallback<Result<List<Message>>>() {

                @Override
                public void onData(Result<List<Message>> data) {
                    // A null or empty result leaves every view map as it was.
                    if (data == null || data.getData() == null || data.getData().isEmpty()) {
                        return;
                    }
                    for (Conversation conversation :
                            conversations) {

                        for (Message message :
                                data.getData()) {
                            // Pairs messages with conversations by comparing each message code
                            // with each conversation's summary code, a nested scan; e.g. 3
                            // conversations and 2 messages make 6 comparisons.
                            if (message.getMsgCode().equals(conversation.getConvContent().getMsgSummary().getCode())) {
                                // Defaults to an empty string, so a matched message without an
                                // ANIMATION_PIC entry still writes an empty icon value.
                                String animationUrl = "";
                                if (message.getExtInfo() != null && message.getExtInfo().get("ANIMATION_PIC") != null) {
                                    animationUrl = String.valueOf(message.getExtInfo().get("ANIMATION_PIC"));
                                }
                                conversation.putViewMap("lastMessageIcon",animationUrl);
                            }
                        }

                    }

                }

                @Override
                public void onComplete() {
                    if (callback != null) {
                        callback.onData(conversations);
                        callback.onComplete();
                    }
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    MessageLog.e(TAG, " ----listMessageByMessageCode onError--- " + errorMsg);
                    // Errors are logged and then handled like completion, handing back the list
                    // with whatever entries were set, so the caller is not left waiting.
                    if (callback != null) {
                        callback.onData(conversations);
                        callback.onComplete();
                    }
                }
            });


        }
        return true;
    }

    /**
     * Passes the conversations to the view map service; nothing happens for a null or empty list
     * or when no service is found for the identity.
     */
    private  void refreshViewMap(List<Conversation> conversations,String identity) {
        if (conversations == null || conversations.size() == 0) {
            return;
        }
        MessageLog.e(ViewMapConfigUtil.TAG, "imba refreshViewMap ");

        if (mIConversationViewMapService == null) {
            mIConversationViewMapService = GlobalContainer.getInstance().get(IConversationViewMapService.class, identity, "");
        }

        if (mIConversationViewMapService != null) {
            mIConversationViewMapService.refreshViewMap(conversations);
        }
    }

}
