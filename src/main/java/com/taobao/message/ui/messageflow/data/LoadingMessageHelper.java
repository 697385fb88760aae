/*
 * Builds a placeholder "loading" message that copies the sender, receiver, times, conversation and
 * ext data of a real message, and keeps the latest one so callers can fetch or remove it later.
 * Each new placeholder gets an id of the prefix plus a counter. The counter only grows when a
 * placeholder is built, so getLoadingId(false) always names the most recent one.
 */
package com.taobao.message.ui.messageflow.data;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.extmodel.message.MessageExtUtil;
import com.taobao.message.extmodel.message.msgbody.CustomMsgBody;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.message.model.MsgCode;
import com.taobao.message.service.inter.message.model.UnReadInfo;

import java.util.ConcurrentModificationException;
import java.util.HashMap;

public class LoadingMessageHelper {
    private static final String TAG = "LoadingMessageHelper";
    private MessageVO mLoadingMessage;
    /**
     * The counter starts at 0, so the first placeholder gets the id "loading1".
     */
    private int mLoadingId = 0;
    public final String LOADING_ID_PRE = "loading";

    public LoadingMessageHelper() {
    }

    /**
     * Example: with the counter at 2, getLoadingId(true) returns "loading3" and leaves the counter
     * at 3, and a later getLoadingId(false) also returns "loading3". Callers match list entries
     * against the non-incrementing form.
     */
    public String getLoadingId(boolean needIncrement) {
        return new StringBuilder()
                .append(LOADING_ID_PRE)
                .append(needIncrement ? ++mLoadingId : mLoadingId)
                .toString();
    }

    public MessageVO createLoadingMessage(Message message) {
        MessageVO msgVO = new MessageVO<>();
        Message msg = new Message();
        msg.setSortedTime(message.getSortedTime());
        msg.setSender(message.getSender());
        msg.setReceiver(message.getReceiver());
        msg.setSendTime(message.getSendTime());
        msg.setDeleteStatus(message.getDeleteStatus());
        msg.setMessageReminder(message.getMessageReminder());
        msg.setMsgData(message.getMsgData());
        msg.setSummary(message.getSummary());
        try {
            // The ext map is copied so the placeholder and the source do not share one map. If the
            // source map changes during the copy, the exception is logged and the ext info is left
            // unset.
            msg.setExtInfo(new HashMap<>(message.getExtInfo()));
        } catch (ConcurrentModificationException e) {
            MessageLog.e(TAG, e.toString());
        }
        msg.setConvCode(message.getConvCode());
        msg.setModifyTime(message.getModifyTime());
        msg.setConversationIdentifier(message.getConversationIdentifier());
        // Every call advances the counter, so ids of earlier placeholders stop matching
        // getLoadingId(false).
        msg.setMsgCode(new MsgCode(getLoadingId(true)));
        msg.setMsgType(109);
        msg.setUnReadInfo(new UnReadInfo(0,0));

        CustomMsgBody msgBody = new CustomMsgBody();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("customType", 105);
        msgBody.setContent(jsonObject.toJSONString());
        msg.setMsgContent(msgBody);
        MessageExtUtil.setDirection(msg, MessageExtUtil.Direction.SEND);
        msgVO.originMessage = msg;
        // This replaces any earlier placeholder. getLoadingMessage returns null until the first
        // call.
        mLoadingMessage = msgVO;
        return mLoadingMessage;
    }

    public MessageVO getLoadingMessage() {
        return mLoadingMessage;
    }
}
