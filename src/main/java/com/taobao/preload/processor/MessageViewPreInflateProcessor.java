/*
 * Warms a view pool for the chat list. The work is posted to the UI handler. There, each message
 * of the batch is counted under its direction (-1 for centered ones), and the three item layouts
 * are registered with the render pool. Each layout is then pre-rendered as many times as its
 * count, but at least five times. Counts live in directionCounts for the life of this instance and
 * are not reset, so each batch adds to what earlier batches counted. The callback is not called
 * here.
 */
package com.taobao.preload.processor;

import android.util.SparseIntArray;

import com.taobao.message.extmodel.message.MessageExtUtil;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.ui.messageflow.view.helper.WrapViewHolderHelper;
import com.taobao.message.ui.preload.MessageViewRenderPool;
import com.taobao.message.ui.preload.MessageViewRenderType;
import com.taobao.preload.IMessageResCallBack;
import com.taobao.preload.IMessageResProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageViewPreInflateProcessor implements IMessageResProcessor {

    private MessageViewRenderPool renderPool = new MessageViewRenderPool();
    /**
     * Keyed by the value from getMessageDirection; a missing key reads as 0.
     */
    private SparseIntArray directionCounts = new SparseIntArray(16);

    public MessageViewPreInflateProcessor() {
    }
    @Override
    public void dealMessageRes(Map<String, Object> extra, final ConversationIdentifier conversationId, final List<Message> ms, final IMessageResCallBack callback) {

        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // ms is read when the posted task runs, not when dealMessageRes returns, and the
                // loop runs over this copy.
                List<Message> preInflateMessages = new ArrayList<>(ms);
                for (Message message : preInflateMessages) {
                    preInflate(message);
                }
                preRenderAll();
            }});
    }

    private void preInflate(Message message) {
        int direction = getMessageDirection(message);
        int count = directionCounts.get(direction);

        renderPool.register("mp_chat_item_msg_right", MessageViewRenderType.RIGHT, WrapViewHolderHelper.RIGHT_LAYOUT_ID);
        renderPool.register("mp_chat_item_msg_left", MessageViewRenderType.LEFT, WrapViewHolderHelper.LEFT_LAYOUT_ID);
        renderPool.register("mp_chat_item_msg_center", MessageViewRenderType.CENTER, WrapViewHolderHelper.CENTER_LAYOUT_ID);

        directionCounts.put(direction, count + 1);

    }

    private void preRenderAll() {
        // Five is the floor per layout: with counts of 3 received, 12 sent and none centered, left
        // gets 5, right 12 and center 5.
        int num = 5;
        int num2 = Math.max(directionCounts.get(MessageExtUtil.Direction.RECEIVE.getValue()), num);
        int num3 = Math.max(directionCounts.get(MessageExtUtil.Direction.SEND.getValue()), num);
        int num4 = Math.max(directionCounts.get(-1), num);

        renderPool.preRender("mp_chat_item_msg_center", MessageViewRenderType.CENTER, num4);
        renderPool.preRender("mp_chat_item_msg_left", MessageViewRenderType.LEFT, num2);
        renderPool.preRender("mp_chat_item_msg_right", MessageViewRenderType.RIGHT, num3);
    }

    // Tip-type and deleted messages are rendered centered (-1).
    private int getMessageDirection(Message m) {
        if (m.getMsgType() == 106 ||
                m.getMsgType() == 108 ||
                m.getMsgType() == 118 ||
                m.getDeleteStatus() == 2
                ) {
            return  -1;
        } else {
            // The RECEIVE and SEND values returned here are the keys preRenderAll reads for the
            // left and right layouts.
            return MessageExtUtil.getDirection(m);
        }
    }
}
