/*
 * Singleton that turns a pushed message into a system notification and cancels notifications.
 * sendNotify works on a background thread. It finds the conversation service for the current
 * identifier and the given type, and loads the one conversation named by the identifier. It then
 * hands that conversation to NotificationFactory, and the resulting notification performs itself.
 * Each failure on the way ends the flow. When a full-link context was given, the failure is
 * reported through FullLinkExtHelper with its own reason. The class also keeps process-wide static
 * state: the icon provider and a flag for whether the message center list is open.
 */
package com.taobao.message.notification.system;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.taobao.message.datasdk.kit.fulllink.FullLinkExtHelper;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.model.Result;
import com.taobao.message.notification.FullLinkPushContext;
import com.taobao.message.notification.base.INotification;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.conversation.ConversationService;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.tao.log.TLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 消息提示相关的
 *
 */
public class MsgNotifyManager {
    /**
     * Read from a notification's param bundle under KEY_REMIND_TYPE. GroupNotification treats 1 as
     * always alerting and 3 as alerting only when the conversation's remind bits allow it.
     */
    public static final int NOTIFY_ATMYSELF_REMIND = 1; //被@
    public static final int NOTIFY_IGNORE_ACTIVITY = 2;
    public static final int NOTIFY_ROBOT_REMIND = 3;
    
    private static final String TAG = "msgcenter:MsgNotify";
    
    public static final String KEY_VIEW_MAP = "viewMap";
    public static final String KEY_REMIND_TYPE = "remindType";
    public static final String PARAM_KEY_MSG_TYPE = "msg_type";
    public static final String KEY_FULL_CONTEXT = "full_context";
    static final AtomicInteger mRequestCode = new AtomicInteger();
    private NotificationManager mNotifyManager;
    private static MsgNotifyManager instance;
    private static boolean isInMsgCenterListActivity = false;
    private static NotificationIconProvider iconProvider;

    /**
     * Fetched from the application on the first call and reused afterwards.
     */
    public NotificationManager getNotifyManager() {
        if (mNotifyManager == null) {
            mNotifyManager = (NotificationManager) Env.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mNotifyManager;
    }
    
    private MsgNotifyManager() {
        
    }
    
    /**
     * Supplies drawable resource ids for the small and large notification icons. It stays null
     * until setIconProvider is called.
     */
    public interface NotificationIconProvider {
        
        public int getSmallIconRes();
        
        public int getLargeIconRes();
    }
    
    public static boolean isInMsgCenterListActivity() {
        return isInMsgCenterListActivity;
    }

    public static void setInMsgCenterListActivity(boolean isInMsgCenterListActivity) {
        MsgNotifyManager.isInMsgCenterListActivity = isInMsgCenterListActivity;
    }

    public synchronized static MsgNotifyManager getInstance() {
        return SingletonHolder.instance;
    }
    
    public static void setIconProvider(NotificationIconProvider provider) {
        iconProvider = provider;
    }
    
    public static NotificationIconProvider getIconProvider() {
        return iconProvider;
    }
    
    /**
     * The holder defers building the instance until getInstance first touches it. JVM class
     * initialization runs that creation once.
     */
    private static class SingletonHolder {
        private static MsgNotifyManager instance = new MsgNotifyManager();

    }
    public void sendNotify(final ConversationIdentifier conversationIdentifier, final String type, final String title, final String content,
        final Bundle param, final FullLinkPushContext context) {

        LocalLog.d(TAG, "send Notify,conversationIdentifier=", conversationIdentifier, ",title=", title, ",content=", content,",type=",type);
		// showLoc is set to 0 on the caller's context before the background work starts.
		if (context != null) {
		    context.extInfo.put("showLoc", 0);
		}
        Coordinator.doBackGroundTask(new BaseRunnable() {

			@Override
			public void execute() {
                // The data service is looked up on every call by the current identifier and the
                // type argument.
                ConversationService conversationService = GlobalContainer.getInstance().get(DataSDKService.class,
                    TaoIdentifierProvider.getIdentifier(), type).getConversationService();
				if (conversationService != null) {
                    Map<String, Object> ext = new HashMap<String, Object>();
                    ext.put("needComposeData", true);
                    conversationService.listConversationByTargets(
                                Collections.singletonList(conversationIdentifier),
                                FetchStrategy.REMOTE_WHILE_LACK_LOCAL,
                                null,
                                ext, new DataCallback<Result<List<Conversation>>>() {
                                    // Keeps only the latest onData result for onComplete. If data
                                    // arrives in several calls, only the last list is used.
                                    private Result<List<Conversation>> mData = null;
                                    @Override
                                    public void onData(
                                            Result<List<Conversation>> cons) {
                                        mData = cons;
                                    }

                                    @Override
                                    public void onComplete() {
                                        // The first conversation must exist and have a non-empty
                                        // view map, because the group and Imba notifications take
                                        // their title from that map. Otherwise the flow stops with
                                        // local_service_param_error.
                                        if (mData == null || mData.getData() == null  || mData.getData().size() <=0
                                                || mData.getData().get(0).getViewMap() == null
                                                || mData.getData().get(0).getViewMap().isEmpty()) {

                                            if (context != null) {
                                                FullLinkExtHelper.messageFullLink("510", "2000", "local_service_param_error",
                                                    context.extInfo, context.messages, context.callContext);
                                            }
                                            return;
                                        }

                                        showNotification(mData.getData().get(0), title, content,
                                            param, context);
                                    }

                                    @Override
                                    public void onError(String errorCode, String errorMsg, Object data) {
                                        if (Env.isDebug()) {
                                            TLog.loge("MPMSGS.", "MsgNotification", " Notification Conversation Null");
                                        }

                                        if (context != null) {
                                            FullLinkExtHelper.messageFullLink("510", "2000", "local_service_error:" + errorMsg,
                                                context.extInfo, context.messages, context.callContext);
                                        }
                                    }
                                });


				}else{
				    if (Env.isDebug()) {
				        TLog.loge("MPMSGS.", "MsgNotification", " Notification ConversationService Null");
				    }

                    if (context != null) {
                        FullLinkExtHelper.messageFullLink("510", "2000", "local_service_null", context.extInfo,
                            context.messages, context.callContext);
                    }
				}
                
			}
        	
        });
        
        
    }
    
    /**
     * A null from the factory means an unknown entity type or an exception while building. It is
     * logged and reported as create_notification_error.
     */
    private void showNotification(Conversation conversation, String title, String content, 
            Bundle param, FullLinkPushContext context) {
        INotification notification = NotificationFactory.createNotification(conversation, title, content, param, context);
        if (notification != null) {
            notification.performNotify();
        } else {
            LocalLog.e(TAG, "showNotification NotificationFactory.createNotification return null");
            if (context != null) {
                FullLinkExtHelper.messageFullLink("510", "2000", "create_notification_error", context.extInfo,
                    context.messages, context.callContext);
            }
        }
    }
    
    /**
     * An id of 0 cancels all notifications, and any other id cancels that one. If the manager is
     * still null it is fetched here. If the application is null too, the manager stays null, and
     * the resulting exception is caught and logged.
     */
    public void cancelNotify(int NotifyId){
    	if(Env.isDebug()){
    		LocalLog.d("msgcenter:MsgNotify", "cancelNotify NotifyId="+NotifyId +", mNotifyManager=" +mNotifyManager);
    	}
    	if(mNotifyManager == null && Env.getApplication() != null){
    		mNotifyManager = (NotificationManager) Env.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    	}
    	try {
    		if(NotifyId == 0){
    			mNotifyManager.cancelAll();
    		}else{
    			mNotifyManager.cancel(NotifyId);
    		}
		} catch (Exception e) {
			LocalLog.e("msgcenter:MsgNotify", "cacelNotify;"+e.getMessage());
		}
    	
    }
}
