/*
 * Pre-inflates the wrapper layouts used in the chat list, so they can be taken from
 * MessageViewRenderPool instead of being inflated during scrolling. dealMessageRes posts its work
 * to the UI thread. There each message is sorted into a center, receive or send direction, and a
 * per-direction tally is raised. The pool is then asked to pre-render each of the three layouts,
 * using that tally with a minimum of 5. The tallies live in the processor instance and are never
 * reset, so every batch adds to the counts from earlier batches.
 */
package com.taobao.message.chat.component.messageflow.preload.processor;

import android.util.SparseIntArray;

import com.taobao.message.chat.component.messageflow.preload.IMessageResCallBack;
import com.taobao.message.chat.component.messageflow.preload.IMessageResProcessor;
import com.taobao.message.chat.component.messageflow.preload.MessageViewRenderPool;
import com.taobao.message.ui.preload.MessageViewRenderType;
import com.taobao.message.chat.component.messageflow.view.WrapMessageViewHolder;
import com.taobao.message.datasdk.facade.message.MessageExtUtil;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageViewPreInflateProcessor implements IMessageResProcessor {

    /**
     * Key used in the tally for centered messages, kept apart from the keys for the RECEIVE and
     * SEND directions.
     */
    private static final int DIRECTION_CENTER = -1;
    //WrapView预加载View缓存池
    private MessageViewRenderPool messageViewRenderPool = new MessageViewRenderPool();

    /**
     * 每种类型的方向注册数量
     */
    private SparseIntArray messageWrapHolderTypeCount = new SparseIntArray(16);

    /**
     * Message types 106, 108 and 118, and status 2, are drawn centered no matter who sent them.
     * All other messages take the sender-based direction from NewMessageExtUtil.
     */
    private int getMessageDirection(Message message) {
        if (message.getMsgType() == 106 || message
                .getMsgType() == 108 || message
                .getMsgType() == 118 || message
                .getStatus() == 2) {
            return DIRECTION_CENTER;
        } else {
            return NewMessageExtUtil.getDirection(message);
        }
    }

    /**
     * SparseIntArray.get returns 0 for a missing key, so a direction with no messages still falls
     * back to the floor of 5.
     */
    private void preInflateWrapView() {
        int left = messageWrapHolderTypeCount
                .get(MessageExtUtil.Direction.RECEIVE.getValue());
        int right = messageWrapHolderTypeCount
                .get(MessageExtUtil
                        .Direction.SEND.getValue());
        int center = messageWrapHolderTypeCount
                .get(DIRECTION_CENTER);
        // Example: tallies of 12 received, 3 sent and 0 center give preRender counts of left 12,
        // right 5 and center 5.
        center = Math.max(center, 5);
        left = Math.max(left, 5);
        right = Math.max(right, 5);
        messageViewRenderPool.preRender("mp_chat_item_msg_center",
                MessageViewRenderType.CENTER,
                center);
        messageViewRenderPool.preRender("mp_chat_item_msg_left",
                MessageViewRenderType.LEFT,
                left);
        messageViewRenderPool.preRender("mp_chat_item_msg_right",
                MessageViewRenderType.RIGHT,
                right);
    }

    /**
     * All three layouts are registered again for every message, whatever its direction. Only the
     * tally for this message's direction is raised by one.
     */
    private void registerWrapView(Message message) {
        int direction = getMessageDirection(message);
        int typeCount = messageWrapHolderTypeCount.get(direction);
        // 注册WrapView预加载机制
        messageViewRenderPool.register("mp_chat_item_msg_right",
                MessageViewRenderType.RIGHT,
                WrapMessageViewHolder.RIGHT_LAYOUT_ID);
        messageViewRenderPool.register("mp_chat_item_msg_left",
                MessageViewRenderType.LEFT,
                WrapMessageViewHolder.LEFT_LAYOUT_ID);
        messageViewRenderPool.register("mp_chat_item_msg_center",
                MessageViewRenderType.CENTER,
                WrapMessageViewHolder.CENTER_LAYOUT_ID);
        // The new count is written back after registration, so the tally reflects every message
        // processed so far.
        messageWrapHolderTypeCount.put(direction, typeCount + 1);
    }

    @Override
    public void dealMessageRes(Map<String, Object> config, Conversation conversation,
                               List<Message> messageList, IMessageResCallBack callBack) {
        // Registration, the tallies and pre-rendering all run inside this Runnable on the UI
        // thread. The caller's thread never touches the pool or the SparseIntArray.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // The snapshot is taken when the Runnable runs, not when dealMessageRes is called.
                // It reflects the list's contents at that moment, and it protects the loop only
                // from later changes.
                List<Message> copyList = new ArrayList<Message>(messageList);
                for (Message msg : copyList) {
                    registerWrapView(msg);
                }
                // Runs once per batch, after every message has been counted.
                preInflateWrapView();
            }
        });

    }
}
