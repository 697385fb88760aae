/*
 * Base for image preloading processors: it supplies Phenix listeners that share one AtomicInteger
 * across a batch of image requests. Each success or failure event decrements that shared counter.
 * The decrement that reaches zero reports the batch by passing the stored context map,
 * conversation and message list to the IMessageResCallBack. Callers must set the counter to the
 * number of requests whose listeners will actually fire before any of them can complete.
 */
package com.taobao.message.chat.component.messageflow.preload.processor;

import com.taobao.message.chat.component.messageflow.preload.IMessageResCallBack;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbMessageResProcessor {


    public static final String TAG = "AbMessageResProcessor";

    /**
     * Shared countdown logic for a batch. All listeners of one batch must hold the same
     * AtomicInteger and the same callback arguments, because whichever listener finishes last is
     * the one that reports.
     */
    public abstract static class CountDownListener {
        /**
         * Outstanding request count for the batch, shared with every sibling listener.
         */
        private AtomicInteger atomicInteger;

        private IMessageResCallBack callBack;

        private Map<String, Object> contextMap;

        private Conversation conversation;

        private List<Message> messageList;

        public CountDownListener(AtomicInteger countDownLatch,
                                 IMessageResCallBack callBack,
                                 Map<String, Object> contextMap,
                                 Conversation conversation,
                                 List<Message> messageList) {
            this.atomicInteger = countDownLatch;
            this.callBack = callBack;
            this.contextMap = contextMap;
            this.conversation = conversation;
            this.messageList = messageList;
        }

        /**
         * decrementAndGet is atomic, so with concurrent events only the call that moves the count
         * to zero invokes the callback. A counter that started at 0 goes negative and never
         * reports. Example: start at 3, then success, failure and success give 2, 1 and 0, and the
         * callback runs on the third event.
         */
        public void countDown() {
            if (atomicInteger.decrementAndGet() == 0) {
                if (callBack != null) {
                    callBack.onMessageResResult(contextMap, conversation, messageList);
                }
            }
        }
    }

    /**
     * Counts a successful load toward the batch. In debug builds it also logs the url, whether it
     * came from the memory cache, and the bitmap size.
     */
    public static class SuccessPhenixListener extends CountDownListener implements IPhenixListener<SuccPhenixEvent> {

        public SuccessPhenixListener(AtomicInteger atomicInteger, IMessageResCallBack callBack,
                Map<String, Object> contextMap, Conversation conversation, List<Message> messageList) {
            super(atomicInteger, callBack, contextMap, conversation, messageList);
        }

        @Override
        public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
            // The countdown runs before the debug log, so an exception while building the log text
            // cannot stop the batch from completing.
            countDown();
            if (Env.isDebug()) {
                MessageLog.e(TAG, "消息上屏图片预加载成功！url=" + succPhenixEvent.b() + ", 是否从内存缓存加载="
                        + succPhenixEvent.e() + ", 宽=" + succPhenixEvent.c().getBitmap()
                                .getWidth() + ", 高="
                        + succPhenixEvent.c().getBitmap().getHeight());
            }
            return false;
        }
    }

    /**
     * Counts a failed load exactly like a success, so a batch still reports when some images fail.
     */
    public static class FailPhenixListener extends CountDownListener implements IPhenixListener<FailPhenixEvent> {
        public FailPhenixListener(AtomicInteger atomicInteger, IMessageResCallBack callBack,
                Map<String, Object> contextMap, Conversation conversation, List<Message> messageList) {
            super(atomicInteger, callBack, contextMap, conversation, messageList);
        }

        @Override
        public boolean onHappen(FailPhenixEvent failPhenixEvent) {
            // The countdown happens before logging, for the same reason as in the success
            // listener.
            countDown();
            if (Env.isDebug()) {
                MessageLog.e(TAG, "预加载失败！url=" + failPhenixEvent.b() + ",reason=" + failPhenixEvent.e());
            }
            return false;
        }
    }
}
