/*
 * Holds outgoing messages whose uploads are still running, in per-key buckets kept in enqueue
 * order, and releases them for sending strictly in that order. Callers enqueue a SendTask, then
 * report each upload through invokeSendTaskSuccess or invokeSendTaskFail. Both of those call
 * scanSend, which moves the leading run of uploaded tasks into a blocking queue. A background
 * TrySender thread, started when the singleton is created, takes tasks from that queue and sends
 * them. enqueueSendTask, removeSendTask and scanSend change the buckets while holding the shared
 * lock object.
 */
package com.alibaba.mobileim.upload;

import com.taobao.message.datasdk.ext.wx.model.base.IMsg;
import com.alibaba.mobileim.message.service.WxNetMessageService;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.log.WxLog;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

public class UploadManager {

    public static String     TAG            = "@sv@UPPIC";
    public static boolean    UPDEV          = true;

    /**
     * Being volatile lets the double-checked locking in getInstance publish a fully built
     * instance.
     */
    public static volatile UploadManager mInstance    = null;

    private SendTaskTable                mSendTaskTable = new SendTaskTable();

    private Object                       lock           = new Object();

    private InvokeSendTaskQueue          mInvokeSendTaskQueue = null;


    /**
     * Creates the hand-off queue and starts one consumer thread on it. Each call starts another
     * thread on a new queue.
     */
    public void init() {
        mInvokeSendTaskQueue = new InvokeSendTaskQueue();
        new Thread(new TrySender(mInvokeSendTaskQueue)).start();
    }

    private UploadManager() {
    }

    public static UploadManager getInstance() {
        if (mInstance == null) {
            synchronized (UploadManager. class) {
                if (mInstance == null) {
                    mInstance = new UploadManager();
                    // init runs inside the class lock, so only the caller that builds the instance
                    // starts the sender thread.
                    mInstance.init();
                }
            }
        }

        return mInstance;
    }

    public void enqueueSendTask(SendTask mSendTask) {
        LinkedHashMap<Long, SendTask> mSendTaskBucket;
        synchronized (lock) {
            mSendTaskBucket = mSendTaskTable.get(mSendTask.key);
            if (mSendTaskBucket == null) {
                mSendTaskBucket = new LinkedHashMap<Long, SendTask>();
                mSendTaskTable.put(mSendTask.key, mSendTaskBucket);
            }

            // Enqueuing an existing msgId again replaces the task but keeps its first position,
            // because LinkedHashMap insertion order ignores re-insertion.
            mSendTaskBucket.put(mSendTask.msgId, mSendTask);
        }
    }

    public void removeSendTask(String key, long msgId) {
        synchronized (lock) {
            LinkedHashMap<Long, SendTask> mSendTaskBucket = mSendTaskTable.get(key);
            if (mSendTaskBucket != null)
                mSendTaskBucket.remove(msgId);

            //如 bucket 已清空，则删除整个 bucket
            if (mSendTaskBucket != null && mSendTaskBucket.size() == 0) {
                mSendTaskTable.remove(key);
            }
        }
    }

    /**
     * Attaches the final message and marks its task as uploaded, finding the task by
     * msg.getMsgId(). If no bucket exists for key, nothing is scanned.
     */
    public void invokeSendTaskSuccess(String key,IMsg msg) {
        LinkedHashMap<Long, SendTask> mSendTaskBucket = mSendTaskTable.get(key);
        if (mSendTaskBucket != null) {
            SendTask mSendTask = mSendTaskBucket.get(msg.getMsgId());
            if (mSendTask != null) {
                mSendTask.msg = msg;
                mSendTask.uploadSuccessed = true;
            }
            scanSend(key);
        }
    }

    public void invokeSendTaskFail(String key,long msgId) {
        LinkedHashMap<Long, SendTask> mSendTaskBucket = mSendTaskTable.get(key);
        if (mSendTaskBucket != null) {
            SendTask mSendTask = mSendTaskBucket.get(msgId);
            if (mSendTask != null) {
                mSendTask.msg = null;
                mSendTask.uploadFail = true;
            }

            // The failed task is dropped before scanning, so it no longer holds back uploaded
            // tasks queued behind it.
            removeSendTask(key, msgId);
            scanSend(key);
        }
    }


    //按入队顺序投递已上传成功的任务，遇到尚未上传成功的任务即停止
    private void scanSend(String key) {
        synchronized (lock) {
            LinkedHashMap<Long, SendTask> mSendTaskBucket = mSendTaskTable.get(key);
            if (mSendTaskBucket == null)
                return;

            Set<Map.Entry<Long, SendTask>> entrys = mSendTaskBucket.entrySet();
            // Example: a bucket holds A, B, C. If C uploads first, the loop stops at A and nothing
            // is sent. When A uploads, A is queued and the loop stops at B. When B uploads, B and
            // C are both queued and the empty bucket is removed.
            for (Iterator<Map.Entry<Long, SendTask>> it = entrys.iterator(); it.hasNext();) {
                SendTask value = it.next().getValue();
                if (value == null)
                    continue;

                if (value.uploadSuccessed) {
                    if (UPDEV)
                        WxLog.d(TAG, "postJob key >> " + value.key + ", msgId >> " + value.msg.getMsgId());
                    
                    mInvokeSendTaskQueue.offer(value);
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // walking the bucket.
                    it.remove();

                }
                else {
                    break;
                }
            }

            //如 bucket 已清空，则删除整个 bucket
            if (mSendTaskBucket != null && mSendTaskBucket.size() == 0) {
                mSendTaskTable.remove(key);
            }
        }

    }

    //key:(msgId:SendTask)
    class SendTaskTable extends LinkedHashMap<String, LinkedHashMap<Long, SendTask>> {
    }

    //待发送的 SendTask 队列
    class InvokeSendTaskQueue extends LinkedBlockingQueue<SendTask> {
    }


    /**
     * key selects the bucket and msgId the entry inside it. The upload flags are read by scanSend
     * to decide whether the task may be released.
     */
    public static class SendTask {
        public String              key;
        public String              userId;
        long                       tid;
        long                       msgId;
        IWxCallback                cb;
        IMsg                       msg;
        String                     targetId;

        int                        timeout;
        long                       startTime;

        int                        type       = TYPE_P2P_MESSAGE;

        public boolean             uploadSuccessed = false;
        public boolean             uploadFail      = false;

        public static final int    TYPE_TRIBE_MESSAGE = 1;
        public static final int    TYPE_P2P_MESSAGE   = 2;




        public SendTask(String id, String userId, IWxCallback cb, long tid, int timeout, long startTime, long msgId, int tp) {
            this.key = id;
            this.userId = userId;
            this.cb = cb;
            this.tid = tid;
            this.timeout = timeout;
            this.startTime = startTime;
            this.msgId = msgId;
            this.type = tp;
        }

        public SendTask(String id, String userId, IWxCallback cb, String formTarget, int timeout, long startTime, long msgId,
                int tp) {
            this.key = id;
            this.userId = userId;
            this.cb = cb;
            this.targetId = formTarget;
            this.timeout = timeout;
            this.startTime = startTime;
            this.msgId = msgId;
            this.type = tp;
        }


        /**
         * Sends the message stored by invokeSendTaskSuccess. Only TYPE_P2P_MESSAGE tasks reach
         * sendP2PMessage here.
         */
        public void send() {
            if (type == TYPE_P2P_MESSAGE) {
                WxNetMessageService.getInstance().sendP2PMessage(userId, msg, targetId, cb);
            }
        }
    }


    class TrySender implements Runnable {
        private InvokeSendTaskQueue mInvokeSendTaskQueue;

        public TrySender(InvokeSendTaskQueue mInvokeSendTaskQueue) {
            this.mInvokeSendTaskQueue = mInvokeSendTaskQueue;
        }

        public void run() {
            try {
                while (!Thread.interrupted()) {
                    // take blocks until scanSend offers a task. The 200 ms sleep spaces
                    // consecutive sends.
                    mInvokeSendTaskQueue.take().send();
                    Thread.sleep(200);
                }
            }

            catch (InterruptedException e) {
                System.out.println("Sender interrupted.");
            }
            System.out.println("Sender off.");
        }
    }


}
