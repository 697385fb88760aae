/*
 * Prepares each conversation's view map before it is passed on. A missing displayName is taken
 * from the conversation name. lastMsgPlayState is kept only when the last message summary has type
 * 104 and came from someone other than the current user, and then it holds the read status as a
 * string. Handled lists go to the callback and return true, while null or empty lists return
 * false.
 */
package com.taobao.message.biz.viewmap;

import com.taobao.message.datasdk.kit.provider.ripple.openpoint.ConversationReportOpenPointProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.Target;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.message.model.MessageSummary;
import com.taobao.message.service.inter.tool.TextUtils;
import com.taobao.message.service.inter.tool.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import java.util.List;

/**
 * 处理viewMap中lastMessage
 */

public class ConversationLastMessageViewMapImpl implements ConversationReportOpenPointProvider {
    private String mIdentity;
    private String mIdentityType;
    private String mUserId;

    private final static String TAG = "viewMap:lastmsg";

    public ConversationLastMessageViewMapImpl(String identity,String identityType,String userId){
        this.mIdentity = identity;
        this.mIdentityType = identityType;
        this.mUserId = userId;
    }


    @Override
    public boolean handle(final List<Conversation> list, final DataCallback<List<Conversation>> dataCallback) {
        System.currentTimeMillis();
        if (list != null && list.size() != 0) {
            for (Conversation conversation : list) {
                if (TextUtils.isEmpty(ValueUtil.getString(conversation.getViewMap(),"displayName"))) {
                    // The name is copied only when content exists and its name is non-empty, so
                    // displayName may stay empty.
                    if(conversation.getConvContent() != null && !TextUtils.isEmpty(conversation.getConvContent().getConvName())) {
                        ValueUtil.putValue(conversation.getViewMap(), "displayName", conversation.getConvContent().getConvName());
                    }
                }
                MessageSummary messageSummary = null;

                // Missing content or summary ends in the catch, which leaves messageSummary null
                // so the play state is removed below.
                try {
                    messageSummary = conversation.getConvContent().getMsgSummary();

                }catch (Exception e){
                    e.printStackTrace();
                    MessageLog.e("viewMap:lastmsg","return false");
                }
                if (messageSummary != null && messageSummary.getMsgType() == 104) {//处理最后一条消息的播放状态
                    Target senderTarget = messageSummary.getSenderTarget();
                    // Messages sent by mUserId carry no play state, so any earlier value is
                    // removed. From another sender, a read status of 1 is stored as "1".
                    if (!TextUtils.equals(mUserId,senderTarget.getTargetId())) {
                        conversation.putViewMap("lastMsgPlayState", messageSummary.getReadStatus() +"");
                    } else {
                        if (conversation.getViewMap().containsKey("lastMsgPlayState")) {
                            conversation.getViewMap().remove("lastMsgPlayState");
                        }
                    }
                } else {//最后一条消息类型不匹配时移除播放状态
                    if (conversation.getViewMap().containsKey("lastMsgPlayState")) {
                        conversation.getViewMap().remove("lastMsgPlayState");
                    }
                }
            }
            if (dataCallback != null) {
                dataCallback.onData(list);
                dataCallback.onComplete();
            }
            return true;
        }else{
            MessageLog.e("viewMap:lastmsg","return false");
        }
        return false;
    }
}
