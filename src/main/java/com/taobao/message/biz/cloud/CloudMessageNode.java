/*
 * Connects roaming to message-list loading. handle reads the cursor, conversation and fetch type
 * from the list request and creates a new CloudMessageLoadSource for each cloud load. An older
 * fetch without a cursor does a first load against the conversation's latest message time; with a
 * cursor it pages back from the cursor's send time. A newer fetch pages forward from the cursor,
 * or returns the unchanged local data when there is none. The last load source is kept so
 * removeCallBack can detach its subscriber.
 */
package com.taobao.message.biz.cloud;

import com.taobao.message.datasdk.kit.provider.ripple.ListMessageData;
import com.taobao.message.datasdk.kit.provider.ripple.LocalAndRemoteMessage;
import com.taobao.message.datasdk.kit.provider.ripple.openpoint.MessageListRoamOpenPointProvider;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.message.FetchType;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;

/*
 * 漫游相关的节点
 */
public class CloudMessageNode implements MessageListRoamOpenPointProvider {
    public static final String KEY_TRIBEID = "tribeId";
    public static final String KEY_CONVERSATION_TIME = "conversationTime";

    private CloudMessageLoadSource mCloudMessageLoadSource;
    private String mIdentity;
    private String mBizType;

    public CloudMessageNode(String identity, String bizType) {
        mIdentity = identity;
        mBizType = bizType;
    }

    @Override
    public boolean handle(ListMessageData<List<Message>> listListMessageData, DataCallback<ListMessageData<LocalAndRemoteMessage<Message>>> result) {
        if (listListMessageData == null) {
            if (Env.isDebug()) {
                throw new RuntimeException("listListMessageData is null ");
            }
        }
        Message message = listListMessageData.getCursor();
        Conversation conversation = listListMessageData.getConversation();
        String conversationCode = listListMessageData.getConversationCode().getCode();
        // Any exception along this chain of getters leaves the time at 0. The next step replaces 0
        // with the current time from the config time provider.
        long conversationTime = 0;
        try {
            conversationTime = listListMessageData.getConversation().getConvContent().getMsgSummary().getMessageTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (conversationTime == 0) {
            conversationTime = ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
        }
        if (listListMessageData.getFetchType() == FetchType.FetchTypeOld) {
            if (message == null) {
                //第一次load不再传递錨點，傳遞-1
                mCloudMessageLoadSource = new CloudMessageLoadSource(mIdentity, mBizType, conversationCode, -1, conversation.getConversationIdentifier().getEntityType());
                // The first load passes the summary time, so messages newer than it are not
                // accepted locally unless synced.
                mCloudMessageLoadSource.loadMessage(listListMessageData.getCount(), conversationTime, listListMessageData, result);
            } else {
                mCloudMessageLoadSource = new CloudMessageLoadSource(mIdentity, mBizType, conversationCode, -1, conversation.getConversationIdentifier().getEntityType());
                // Older paging starts from the cursor message's send time with isLoadOld true,
                // which lets results merge into the timeline.
                mCloudMessageLoadSource.loadMoreMessage(message.getSendTime(), listListMessageData.getCount(), listListMessageData, result, true);
            }
        } else {
            if (message == null) {
                MessageLog.e(CloudMessageLoadSource.TAG, "FetchTypeNew cursor is null");
                // Without a cursor, a newer fetch answers with a copy of the request's data and
                // does no roaming.
                ListMessageData newMessage = new ListMessageData(listListMessageData);
                result.onData(newMessage);
                result.onComplete();
                // Returns false after result has already been answered; every other path returns
                // true after starting a load.
                return false;
            } else {
                mCloudMessageLoadSource = new CloudMessageLoadSource(mIdentity, mBizType, conversationCode, -1, conversation.getConversationIdentifier().getEntityType());
                mCloudMessageLoadSource.loadMoreMessage(message.getSendTime(), listListMessageData.getCount(), listListMessageData, result, false);
            }
        }
        return true;
    }

    /**
     * Each handle call replaces mCloudMessageLoadSource, so this detaches only the most recent
     * load's subscriber.
     */
    public void removeCallBack() {
        if (mCloudMessageLoadSource != null) {
            mCloudMessageLoadSource.removeCallBack();
        }
    }
}
