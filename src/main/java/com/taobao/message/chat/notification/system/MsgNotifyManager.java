/*
 * Turns an incoming message into a system notification. sendNotify opens a push trace and looks up
 * the conversation on a background thread. Only when the lookup yields a conversation with a
 * non-empty view map does it hand that conversation to NotificationFactory and post the result.
 * The trace id travels inside the caller's Bundle under "PushTraceId", so each stage
 * (AppPushCenter, FetchConv, and BuildModel in the factory) is marked against the same link. The
 * singleton also caches the system NotificationManager for cancelling, and a static flag records
 * whether the message-center list screen is showing.
 */
package com.taobao.message.chat.notification.system;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.taobao.message.chat.notification.FullLinkPushContext;
import com.taobao.message.chat.notification.INotification;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.taobao.message.linkmonitor.PushUtility;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 消息通知管理类，收到消息后需要发送通知时调用此类
 *
 */
public class MsgNotifyManager {

    public static final String KEY_VIEW_MAP = "viewMap";
    public static final String KEY_REMIND_TYPE = "remindType";
    public static final String KEY_FULL_CONTEXT = "full_context";

    public final static int NOTIFY_ATMYSELF_REMIND = 1; //@我消息推送
    public final static int NOTIFY_IGNORE_ACTIVITY = 2;
    public final static int NOTIFY_ROBOT_REMIND = 3;

    public static final String PARAM_KEY_MSG_TYPE = "msg_type";

    private static final String TAG = "MsgNotify";

    private static MsgNotifyManager instance;
    final static AtomicInteger mRequestCode = new AtomicInteger();
    private NotificationManager mNotifyManager;
    private MsgNotifyManager() {
    }

    /**
     * The holder class is initialized on the first getInstance call, so the single instance is
     * created lazily and only once.
     */
    private static class SingletonHolder {
        private static MsgNotifyManager instance = new MsgNotifyManager();
    }

    public synchronized static MsgNotifyManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Process-wide flag written through setInMsgCenterListActivity; this class only stores it and
     * hands it back.
     */
    private static boolean isInMsgCenterListActivity = false;
    public static boolean isInMsgCenterListActivity() {
        return isInMsgCenterListActivity;
    }
    public static void setInMsgCenterListActivity(boolean isInMsgCenterListActivity) {
        MsgNotifyManager.isInMsgCenterListActivity = isInMsgCenterListActivity;
    }

    /**
     * 创建通知
     *
     * @param conversation 会话
     * @param title        推送标题
     * @param content      推送内容
     * @param param        附加参数
     */
    private void showNotification(Conversation conversation, String title,
                                  String content, Bundle param, FullLinkPushContext context) {
        // The factory returns null for unrecognized entity types or when it catches an exception,
        // and in that case nothing is shown.
        INotification mNotification = NotificationFactory.createNotification(conversation, title, content, param, context);
        if (mNotification != null) {
            mNotification.performNotify();
        }
    }

    /**
     * 取消指定id的通知，id为0时取消全部
     *
     * @param notifyid 通知id
     */
    public void cancelNotify(int notifyid) {
        if (Env.isDebug()) {
            MessageLog.d(TAG, "cancelNotify NotifyId=" + notifyid + ", mNotifyManager=" + mNotifyManager);
        }
        // The lookup is lazy and is skipped when no application is available; any exception from
        // the cancel calls below is caught and logged.
        if((mNotifyManager == null) && (Env.getApplication() != null)) {
            mNotifyManager = (NotificationManager) Env.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        try {
            // Id 0 clears every notification the app posted; any other id cancels only that one.
            if (notifyid == 0) {
                mNotifyManager.cancelAll();
            } else {
                mNotifyManager.cancel(notifyid);
            }
        } catch (Exception e) {
            MessageLog.e(TAG, "cacelNotify;" + e.getMessage());
        }
    }

    public NotificationManager getNotifyManager() {
        // Same lazy lookup as cancelNotify, sharing the cached field.
        if (mNotifyManager == null) {
            mNotifyManager = (NotificationManager) Env.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mNotifyManager;
    }

    /**
     * 查询会话后发送通知
     */
    public void sendNotify(final String convCode, final String type, final String title, final String content, final Bundle param, final FullLinkPushContext context) {
        MessageLog.d(TAG, "send Notify,convCode=", convCode, ",title=", title, ",content=", content, ",type=",type);

        // A fresh trace id is generated on each call and written into the caller's Bundle,
        // overwriting any earlier PushTraceId, so later stages can find it.
        if (param != null) {
            String uuid = PushUtility.startLink(PushUtility.createArgs("source", "sync"));
            param.putString("PushTraceId", uuid);
        }

        if (param != null) {
            // Marks the AppPushCenter stage done; the append that follows tags the same link as a
            // local push.
            PushUtility.completeLink(param.getString("PushTraceId"), "AppPushCenter", null, null);

            //标记为端内推送
            PushUtility.appendArgs(param.getString("PushTraceId"), PushUtility.createArgs("style", "localPush"));
        }
        //在后台查询会话
        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override
            public void execute() {
                // The data service is chosen by the current identifier and the caller's type; if
                // it has no conversation service, the notification is dropped and no further trace
                // stage is recorded.
                final IConversationServiceFacade conversationService = MsgSdkAPI.getInstance().getDataService(TaoIdentifierProvider.getIdentifier(), type).getConversationService();
                if(conversationService != null) {
                    Map<String, Object> convParams = new HashMap<>();
                    convParams.put("needComposeData", true);
                    conversationService.listConversationByCCodes(Collections.singletonList(convCode),convParams,new DataCallback<List<Conversation>>(){
                        // Holds whatever onData delivered; onComplete reads it, so the callback
                        // relies on onData arriving before onComplete.
                        private List<Conversation> mData = null;
                        @Override
                        public void onData(List<Conversation> data) {
                            mData = data;
                        }

                        @Override
                        public void onComplete(){
                            // Only the first conversation is used, and only if its view map is
                            // non-empty; an empty or null result ends silently with no FetchConv
                            // stage recorded.
                            if (mData != null && mData.size() > 0 && mData.get(0).getViewMap() != null && !mData.get(0).getViewMap().isEmpty()) {
                                if (param != null) {
                                    String uuid = param.getString("PushTraceId");
                                    PushUtility.completeLink(uuid, "FetchConv", null, null);
                                }
                                showNotification(mData.get(0), title, content, param, context);
                            }
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage, Object errorData){
                            if (param != null) {
                                // The fetch failure is recorded on the trace with hitFilter=0; the
                                // error itself is logged only in debug builds.
                                PushUtility.failLink(param.getString("PushTraceId"),"FetchConv", "FetchConvError", PushUtility.createArgs("hitFilter", "0"), true);
                            }
                            if (Env.isDebug()) {
                                MessageLog.e("MPMSGS.", "MsgNotification", " Notification Conversation Null");
                            }
                        }
                    });
                }
            }
        });
    }
}
