/*
 * Serves one page of roamed (cloud) messages for a conversation by combining the caller's local
 * messages with a server request. loadMessage and loadMoreMessage replace the shared request state
 * (mMessageList, mSubscriber, mSubscribeData) and call doCloudAction. That method asks
 * TimeLinePresenter whether the query time lies in an already-synced range: a full local page is
 * delivered without a request, a partial page is delivered first, and otherwise the local part is
 * delivered asynchronously. requestMessage then asks the server. CloudMessageCallBack adds the
 * server result, delivers it only if no newer load replaced mSubscribeData, and merges the covered
 * range into the timeline for older loads.
 */
package com.taobao.message.biz.cloud;

import android.text.TextUtils;

import com.taobao.message.datasdk.kit.provider.ripple.ListMessageData;
import com.taobao.message.datasdk.kit.provider.ripple.LocalAndRemoteMessage;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.service.inter.message.model.Message;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.callback.RequestCallback;

import java.util.List;

public class CloudMessageLoadSource {

    public static final String TAG = "CloudMessageLoadManager.";

    /**
     * A synced range whose small time equals this value is treated as reaching the start of
     * history. doCloudAction then answers locally, and hasMore is false unless the page is full.
     */
    private final long MIN_CLOUD_MESSAGE_TIME = 0;
    private TimeLinePresenter mTimeLinePresenter;
    private CloudMessagePresenter mCloudMessagePresenter;
    private String mIdentity;
    private String mBizType;
    private long mQueryTime;
    private String mConversationId;
    /**
     * doError treats this server code as roaming switched off (per its log): the local messages
     * are delivered, but onComplete is not called.
     */
    public static final int TIME_RANGE_ERROR = 50006;
    private ListMessageData<List<Message>> mMessageList;
    private DataCallback<ListMessageData<LocalAndRemoteMessage<Message>>> mSubscriber;
    private ListMessageData<LocalAndRemoteMessage<Message>> mSubscribeData;

    public CloudMessageLoadSource(String identity, String bizType, String conversationId, long viewCursorTime, String conversationEntityType) {
        mIdentity = identity;
        mBizType = bizType;
        mConversationId = conversationId;
        mTimeLinePresenter = new TimeLinePresenter(mIdentity, mConversationId);
        mCloudMessagePresenter = new CloudMessagePresenter(mIdentity, bizType, conversationId, viewCursorTime, conversationEntityType);
    }


    public void loadMessage(int count, long conversationTime, ListMessageData<List<Message>> listListMessageData, DataCallback<ListMessageData<LocalAndRemoteMessage<Message>>> subscriber) {
        mMessageList = listListMessageData;
        mSubscriber = subscriber;
        // Each load wraps the caller's data in a fresh ListMessageData. The async task and the
        // server callback compare against this reference, so they drop results of a load that has
        // since been superseded.
        mSubscribeData = new ListMessageData<>(mMessageList);
        LocalAndRemoteMessage<Message> localAndRemoteMessage = new LocalAndRemoteMessage<>();
        mSubscribeData.setContent(localAndRemoteMessage);
        MessageLog.e("messageUILoad", "--loadMessage--- " + mConversationId + " conversationTime " + conversationTime + " ");

        // mQueryTime becomes whichever is later, now or conversationTime. For example, now=1000
        // and conversationTime=1500 gives 1500, so a summary time ahead of the local clock still
        // covers the newest message.
        setQueryTime(conversationTime);
        List<Message> localMessage = null;
        if (listListMessageData != null && listListMessageData.getContent() != null) {
            localMessage = listListMessageData.getContent();
        }
        // Shortcut that skips the timeline check and the network. It applies when this
        // conversation was synced before and the first local message is at least as new as the
        // conversation time, compared in whole seconds. For example, sendTime 10999 and
        // conversationTime 10500 are both 10 seconds, so the local list is accepted.
        if (CloudSynInfo.checkSyncedCloudMessage(mIdentity + mConversationId) && localMessage != null && localMessage.size() > 0 && localMessage.get(0).getSendTime() / 1000 >= conversationTime / 1000) {
            List<Message> timelineMessage = mMessageList.getContent();
            mSubscribeData.getContent().setLocalMessages(timelineMessage);
            // Fewer than count messages means no more history; exactly count reports that more may
            // exist.
            if (timelineMessage != null && timelineMessage.size() < count) {
                mSubscribeData.getContent().setHasMore(false);
            } else {
                mSubscribeData.getContent().setHasMore(true);
            }
            mSubscriber.onData(mSubscribeData);
            mSubscribeData.setNeedMergeTimeLine(false);
            mSubscriber.onComplete();
            return;
        }
        doCloudAction(mQueryTime, localMessage, count, true);
    }

    /**
     * 异步请求数据
     */
    public void loadMoreMessage(long queryTime, int count, ListMessageData<List<Message>> listListMessageData, DataCallback<ListMessageData<LocalAndRemoteMessage<Message>>> subscriber, boolean isLoadOld) {
        mMessageList = listListMessageData;
        mSubscriber = subscriber;
        mSubscribeData = new ListMessageData<>(mMessageList);
        LocalAndRemoteMessage<Message> localAndRemoteMessage = new LocalAndRemoteMessage<>();
        mSubscribeData.setContent(localAndRemoteMessage);
        MessageLog.e(TAG, "--loadMoreMessage--- " + mConversationId + " " + queryTime);
        List<Message> localMessage = null;
        if (listListMessageData != null && listListMessageData.getContent() != null) {
            localMessage = listListMessageData.getContent();
        }
        //处理本地消息，先区间计算，只要是本地有数据的区间，直接做本地push本地操作
        doCloudAction(queryTime, localMessage, count, isLoadOld);
    }

    private void setQueryTime(long mostRecentMessageTime) {
        mQueryTime = TimeStamp.getCurrentTimeStamp();
        if (mQueryTime < mostRecentMessageTime) {
            mQueryTime = mostRecentMessageTime;
        }
    }

    public void doCloudAction(final long queryTime, List<Message> localMessage, final int count, boolean isLoadOld) {
        TimeLinePresenter.TimeLineCheckResult timeLineCheckResult = mTimeLinePresenter.checkTimeInTimeLine(queryTime);
        if (timeLineCheckResult.isInTimeLine) {
            List<Message> timelineMessage = mCloudMessagePresenter.getTimeLineMessage(localMessage, timeLineCheckResult.timeLneBigTime, timeLineCheckResult.timeLineSmallTime);
            // This branch is also taken when the range reaches the minimum time, even if
            // timelineMessage is null.
            if ((timelineMessage != null && timelineMessage.size() == count) || timeLineCheckResult.timeLineSmallTime == MIN_CLOUD_MESSAGE_TIME) {
                if (mSubscriber != null) {
                    mSubscribeData.getContent().setLocalMessages(timelineMessage);
                    mSubscribeData.setNeedMergeTimeLine(false);
                    // Only a full page reports more; reaching the minimum time with a short or
                    // null list reports none.
                    if (timelineMessage != null && timelineMessage.size() == count)
                        mSubscribeData.getContent().setHasMore(true);
                    else
                        mSubscribeData.getContent().setHasMore(false);
                    mSubscriber.onData(mSubscribeData);
                    mSubscriber.onComplete();
                }
                return;
            } else if (timelineMessage != null && timelineMessage.size() > 0 && timelineMessage.size() < count) {
                MessageLog.e(TAG, "--in time  messageSize < count---");
                if (mSubscriber != null) {
                    mSubscribeData.getContent().setLocalMessages(timelineMessage);
                    mSubscribeData.setNeedMergeTimeLine(false);
                    mSubscriber.onData(mSubscribeData);
                }
            }
        } else {
            // Outside synced ranges the local messages within the reported bounds are handed over
            // on a worker thread. The task re-reads mSubscriber and compares mSubscribeData, so
            // removeCallBack or a newer load before it runs suppresses delivery.
            List<Message> timelineMessage = mCloudMessagePresenter.getTimeLineMessage(localMessage, timeLineCheckResult.timeLneBigTime, timeLineCheckResult.timeLineSmallTime);
            mSubscribeData.getContent().setLocalMessages(timelineMessage);
            if (mSubscriber != null) {
                final ListMessageData<LocalAndRemoteMessage<Message>> subscribeData = mSubscribeData;
                ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                    @Override
                    public void execute() {
                        DataCallback<ListMessageData<LocalAndRemoteMessage<Message>>> subscriber = mSubscriber;
                        if (subscriber != null && subscribeData == mSubscribeData) {
                            subscriber.onData(subscribeData);
                        }
                    }
                });
            }
        }
        // Reached on the partial-page and out-of-timeline paths; only the full-page or
        // minimum-time path returns earlier.
        requestMessage(queryTime, count, timeLineCheckResult, isLoadOld);
    }

    /**
     * 水位采用首次获取时间，和每次更新的时间，所有离散的时间区域会向水位靠，最终做成统一的tag
     *
     * @param queryTime
     * @param count
     * @param timeLineCheckResult
     */
    public void requestMessage(final long queryTime, int count, TimeLinePresenter.TimeLineCheckResult timeLineCheckResult, boolean isLoadOld) {
        // The first two arguments are (queryTime, 0) for older loads and (current time, queryTime)
        // for newer ones. Both pass a callback that captures the current mSubscribeData.
        if (NetworkUtil.isNetworkAvailable(Env.getApplication())) {
            if (isLoadOld) {
                mCloudMessagePresenter.requestServerMessage(queryTime, 0, count, new CloudMessageCallBack(queryTime, count, timeLineCheckResult, isLoadOld), isLoadOld);
            } else {
                mCloudMessagePresenter.requestServerMessage(TimeStamp.getCurrentTimeStamp(), queryTime, count, new CloudMessageCallBack(queryTime, count, timeLineCheckResult, isLoadOld), isLoadOld);
            }
        } else {
            // Offline, the caller's local list is delivered unchanged and the load completes
            // without a server call.
            if (mSubscriber != null) {
                mSubscribeData.getContent().setLocalMessages(mMessageList != null ? mMessageList.getContent() : null);
                mSubscriber.onData(mSubscribeData);
                mSubscribeData.setNeedMergeTimeLine(false);
                mSubscriber.onComplete();
            }
        }
    }

    /**
     * 云消息执行完，回调到chat层的时候，回调的失败原因
     *
     * @param retCode
     * @param info
     */
    private void doError(int retCode, String info) {
        // For the roaming-off code the caller's local list is delivered without onComplete. Other
        // codes deliver whatever mSubscribeData already holds, possibly local messages set by
        // doCloudAction, and complete.
        if (TIME_RANGE_ERROR == retCode) {
            MessageLog.e(TAG, "漫游关闭");
            if (mSubscriber != null) {
                mSubscribeData.getContent().setLocalMessages(mMessageList.getContent());
                mSubscriber.onData(mSubscribeData);
            }
        } else {
            if (mSubscriber != null) {
                mSubscriber.onData(mSubscribeData);
                mSubscriber.onComplete();
            }
        }
    }

    public String getConversationId() {
        return mConversationId;
    }

    /**
     * 获取API请求回调的处理逻辑
     */
    private class CloudMessageCallBack implements RequestCallback {
        private long mQueryTime;
        private int mCount;
        private TimeLinePresenter.TimeLineCheckResult mTimeLineCheckResult;
        private boolean isLoadOldCloud;
        private ListMessageData<LocalAndRemoteMessage<Message>> mRequestData;

        public CloudMessageCallBack(long queryTime, int count, TimeLinePresenter.TimeLineCheckResult timeLineCheckResult, boolean isLoadOldCloud) {
            mQueryTime = queryTime;
            mCount = count;
            mTimeLineCheckResult = timeLineCheckResult;
            this.isLoadOldCloud = isLoadOldCloud;
            // Captures the request data current at creation, so a later load that replaces
            // mSubscribeData makes this callback's delivery a no-op.
            mRequestData = mSubscribeData;
        }

        @Override
        public void onSuccess(Object... args) {
            // Expects three values: the messages, the next key, and a flag that, when true,
            // suppresses onComplete.
            if (args == null || args.length < 3) {
                doError(-1, null);
                return;
            }
            List<Message> messages = (List<Message>) args[0];
            //更新时间线
            long mergeTimeP = mQueryTime;
            long mergeTimeQ = mQueryTime;
            String nextKey = (String) args[1];
            if (messages != null && messages.size() > 0) {
                mergeTimeP = messages.get(messages.size() - 1).getSendTime();
                mergeTimeP = Long.valueOf(mergeTimeP);
                // loadMessage's shortcut reads this flag, keyed by identity plus conversation id.
                CloudSynInfo.setSyncedMessage(mIdentity + mConversationId, true);
            }
            if (TextUtils.isEmpty(nextKey)) {
                CloudSynInfo.setSyncedMessage(mIdentity + mConversationId, true);
                MessageLog.e(TAG, "mNextKey is null  消息加载完");
                mergeTimeP = 0;
            }
            ((LocalAndRemoteMessage)mRequestData.getContent()).setRemoteMessages(messages);
            mRequestData.setNeedMergeTimeLine(false);
            // A range reaching 0 means history is exhausted, so this page reports no more.
            if(mergeTimeP == 0){
                ((LocalAndRemoteMessage)mRequestData.getContent()).setHasMore(false);
            }
            // The result is written into mRequestData in any case, but only the load still current
            // receives onData.
            if (null != mSubscriber && mRequestData == mSubscribeData) {
                MessageLog.e("messageUILoad", "cloudMessage onData");
                mSubscriber.onData(mRequestData);
                if (!(boolean) args[2]) {
                    mSubscriber.onComplete();
                }
            }
            // The timeline grows only for older loads, and only when messages came back or history
            // is exhausted.
            if (((null != mTimeLinePresenter && null != messages && messages.size() > 0) || TextUtils.isEmpty(nextKey)) && isLoadOldCloud) {
                mTimeLinePresenter.mergeTimeLine(mergeTimeQ, mergeTimeP, mTimeLineCheckResult.mTimeLineInfos);
            }
        }

        @Override
        public void onError(int retCode, String info) {
            MessageLog.e(TAG + "MessageLink.", "CloudMessageCallBack onError " + retCode + " " + info);
            doError(retCode, info);
        }

        @Override
        public void onProgress(int i) {

        }
    }

    /**
     * Clearing the subscriber makes the pending async task and server callbacks skip delivery,
     * since each checks for null.
     */
    public void removeCallBack() {
        mSubscriber = null;
    }
}
