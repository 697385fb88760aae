/*
 * Shared machinery for processors that start several asynchronous image loads for one batch of
 * messages and must report the batch exactly once. A processor creates one AtomicInteger set to
 * the number of loads. It hands that counter, with the callback and the batch, to one
 * SuccessPhenixListener and one FailPhenixListener. Each success or failure event decrements the
 * shared counter, and the event that brings it to zero passes the unchanged extras, conversation
 * id and message list back to the callback. In debug builds each event is also logged.
 */
package com.taobao.preload.processor;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.preload.IMessageResCallBack;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbMessageResProcessor {

    public static class SuccessPhenixListener extends CountDownListener implements IPhenixListener<SuccPhenixEvent> {
        public SuccessPhenixListener(AtomicInteger pendingCount, IMessageResCallBack callback, Map<String, Object> extras, ConversationIdentifier conversationId, List<Message> messages) {
            super(pendingCount, callback, extras, conversationId, messages);
        }
        @Override
        public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
            return handleSuccess(succPhenixEvent);
        }

        /**
         * The count drops before the debug log runs, so the batch result is still reported even if
         * building the log message throws.
         */
        public boolean handleSuccess(SuccPhenixEvent succPhenixEvent) {
            countDown();
            if (Env.isDebug()) {
                MessageLog.e("AbMessageResProcessor", "消息上屏图片预加载成功！" + "url=" + succPhenixEvent.e() + ", 是否从内存缓存加载=" + succPhenixEvent.b() + ", 宽=" + succPhenixEvent.a().getBitmap().getWidth() + ", 高=" + succPhenixEvent.a().getBitmap().getHeight());
            }
            return false;
        }
    }

    public static class FailPhenixListener extends CountDownListener implements IPhenixListener<FailPhenixEvent> {
        public FailPhenixListener(AtomicInteger pendingCount, IMessageResCallBack callback, Map<String, Object> extras, ConversationIdentifier conversationId, List<Message> messages) {
            super(pendingCount, callback, extras, conversationId, messages);
        }

        @Override
        public boolean onHappen(FailPhenixEvent failPhenixEvent) {
            return handleFailure(failPhenixEvent);
        }

        public boolean handleFailure(FailPhenixEvent failPhenixEvent) {
            countDown();
            if (Env.isDebug()) {
                MessageLog.e("AbMessageResProcessor", "预加载失败！" + "url=" + failPhenixEvent.e() + "," + "reason=" + failPhenixEvent.a());
            }
            return false;
        }
    }

    /**
     * Holds everything the final report needs; the two subclasses differ only in which event type
     * they receive.
     */
    public static abstract class CountDownListener {
        /**
         * Shared by every listener of one batch. Its starting value must equal the number of
         * loads, and each load must deliver exactly one success or failure event.
         */
        private AtomicInteger pendingCount;

        private IMessageResCallBack callback;

        private Map<String, Object> extras;

        private ConversationIdentifier conversationId;

        private List<Message> messages;

        public CountDownListener(AtomicInteger pendingCount, IMessageResCallBack callback, Map<String, Object> extras, ConversationIdentifier conversationId, List<Message> messages) {
            this.pendingCount = pendingCount;
            this.callback = callback;
            this.extras = extras;
            this.conversationId = conversationId;
            this.messages = messages;
        }

        // Reports the result once every pending load has finished, successfully or not.
        public void countDown() {
            // Only the decrement that lands exactly on zero reports, so with three loads the third
            // event reports. A counter started at zero goes to -1 and never reports. A null
            // callback still consumes the count.
            if (pendingCount.decrementAndGet() == 0 && callback != null) {
                callback.onMessageResResult(extras, conversationId, messages);
            }
        }
    }
}
