/*
 * Builds a placeholder "loading" chat message that copies an existing message's sort time, sender,
 * receiver, status, summary and ext, but carries its own id, a fixed type, a custom body and the
 * SEND direction. Each create call bumps a per-instance counter to make the id and stores the
 * result. getLoadingMessage returns the most recent placeholder until the next create call.
 */
package com.taobao.message.chat.component.messageflow.data;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.datasdk.facade.message.newmsgbody.CustomMsgBody;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.ConcurrentModificationException;
import java.util.HashMap;

public class LoadingMessageHelper {

    /**
     * loading 消息 id 的前缀
     */
    public static final String LOADING_ID_PRE = "loading";

    /**
     * Counter behind loading ids; it starts at 0, so the first placeholder created gets
     * "loading1".
     */
    private int mLoadingId = 0;
    private MessageVO mLoadingMessage;
    private final static String TAG = "LoadingMessageHelper";

    /**
     * loading消息
     */
    public MessageVO createLoadingMessage(Message message){
        MessageVO<Message> messageVO = new MessageVO<>();
        Message loadingMessage = new Message();
        loadingMessage.setSortTimeMicrosecond(message.getSortTimeMicrosecond());
        loadingMessage.setSender(message.getSender());
        loadingMessage.setReceiver(message.getReceiver());
        loadingMessage.setSendTime(message.getSendTime());
        loadingMessage.setStatus(message.getStatus());
        loadingMessage.setSummary(message.getSummary());
        // The ext map is copied rather than shared. If the source map changes during the copy, the
        // exception is logged and the placeholder keeps whatever ext a new Message has.
        try {
            loadingMessage.setExt(new HashMap(message.getExt()));
        } catch (ConcurrentModificationException e) {
            MessageLog.e(TAG, e.toString());
        }
        loadingMessage.setConversationCode(message.getConversationCode());
        loadingMessage.setCode(message.getCode());
        loadingMessage.setModifyTime(message.getModifyTime());
        // Replaces the code copied two lines above, so the placeholder's code never equals the
        // source message's code. For example, the third call on one helper yields "loading3".
        loadingMessage.setCode(new MsgCode(getLoadingId(true)));
        loadingMessage.setMsgType(109);
        loadingMessage.setSelfState(0);
        CustomMsgBody customMsgBody = new CustomMsgBody(new HashMap<String,Object>());
        JSONObject content = new JSONObject();
        content.put("customType", Integer.valueOf(105));
        customMsgBody.setInternal(content.toJSONString());
        loadingMessage.setOriginalData(customMsgBody.getOriginData());
        loadingMessage.setReceiverState(message.getReceiverState());
        // The direction is set to SEND whatever the direction of the source message.
        NewMessageExtUtil.setDirection(loadingMessage, NewMessageExtUtil.Direction.SEND);
        messageVO.originMessage = loadingMessage;
        mLoadingMessage = messageVO;
        return messageVO;
    }

    /**
     * With bAdd true the counter is incremented before formatting, so the caller gets a new id.
     * With false the caller reads the last id issued, or "loading0" if none was issued.
     */
    public String getLoadingId(boolean bAdd){
        return LOADING_ID_PRE+(bAdd?++mLoadingId:mLoadingId);
    }

    public MessageVO getLoadingMessage(){
        return mLoadingMessage;
    }
}
