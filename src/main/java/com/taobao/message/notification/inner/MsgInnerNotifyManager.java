/*
 * Gates, builds and schedules in-app banner notifications through a single lazily created
 * instance. sendInnerNotify moves work to a background thread, resolves the conversation through
 * the data SDK's conversation service, and passes it to showNotification. showNotification asks
 * InnerNotificaitonFactory for a notification and chooses how to emit it: per-conversation ones
 * are merged on the main thread after 500 ms, AgooNotification and PrivateNotificaiton are
 * debounced for 2 s through a shared RxJava subject, and the rest show at once. Static sets of
 * excluded activity and fragment names, plus registered pop processors, let isInMsgCenterCondition
 * decide whether the current screen should suppress a banner. Failures are reported to full-link
 * tracking with codes 510 and 2000 and a reason string.
 */
package com.taobao.message.notification.inner;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.taobao.util.SafeHandler;
import android.text.TextUtils;

import com.taobao.message.datasdk.kit.fulllink.FullLinkExtHelper;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.model.Result;
import com.taobao.message.notification.FullLinkPushContext;
import com.taobao.message.notification.inner.base.MsgCenterInnerNotification;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.conversation.ConversationService;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.conversation.model.ConversationIdentifier;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.tao.TBMainActivity;
import com.taobao.tao.log.TLog;

import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 消息站内通知 manager
 */
public class MsgInnerNotifyManager {

    private static final String TAG = "msgcenter:" + MsgInnerNotifyManager.class.getSimpleName();

    public static final String KEY_FULL_CONTEXT = "full_context";

   /**
    * Filled by the constructor and addExcludeActivity; until getInstance has first run, it holds
    * only names added through addExcludeActivity.
    */
   private static Set<String> EXCLUDE_ACTIVITY = new HashSet<>();

   /**
    * Consulted only when the current activity is TBMainActivity with a non-null current fragment;
    * only the constructor adds to it.
    */
   private static Set<String> EXCLUDE_FRAGMENT = new HashSet<>();

    /**
     * Copy-on-write, so the loop in isInMsgCenterCondition iterates a snapshot that concurrent
     * register or unregister calls do not disturb.
     */
    private static List<NotificationPopProcesser> notificationPopProcessers = new CopyOnWriteArrayList<>();
    /**
     * 从外部应用进入wx 会话界面
     */
    public static final String NAV_URL_WX_LAYER_CHAT_ACTIVITY = "http://nav.example/n/ww/chatlayer";
    /**
     * 从外部应用进入amp 会话界面
     */
    public static final String NAV_URL_AMP_LAYER_CHAT_ACTIVITY = "http://nav.example/n/im/chatlayer";


    /**
     * toSerialized lets doAgooNotifyMerge call onNext from concurrent background threads while the
     * debounce chains still receive items one at a time.
     */
    private Subject mSubject = PublishSubject.create().toSerialized();

    /**
     * Bound to the main looper, so the merge runnables in doNotifyMerge, and the performNotify
     * calls they make, run on the UI thread.
     */
    private SafeHandler mSafeHander = new SafeHandler(Looper.getMainLooper());

    /**
     * Keyed by conversation code.
     */
    private Map<String, List<MsgCenterInnerNotification>> delayMap = new ConcurrentHashMap<>();
    /**
     * Set only by the constructor; it stays null if the class cannot be loaded, and while null the
     * fragment check in isInMsgCenterCondition is skipped.
     */
    static Class taobaoClazz;

    private MsgInnerNotifyManager() {
        // debounce emits an item only after 2000 ms pass with no newer item of the same class. For
        // example, items at 0, 1000 and 1500 ms produce one performNotify, for the third item, at
        // about 3500 ms; the first two are dropped.
        mSubject.ofType(AgooNotification.class).debounce(2000L, TimeUnit.MILLISECONDS).subscribe(new Consumer<AgooNotification>() {
            @Override
            public void accept(AgooNotification notification) throws Exception {
                notification.performNotify();
            }
        });
        // PrivateNotificaiton gets the same 2000 ms debounce on its own chain, so a burst of one
        // class does not suppress a pending item of the other.
        mSubject.ofType(PrivateNotificaiton.class).debounce(2000L, TimeUnit.MILLISECONDS).subscribe(new Consumer<PrivateNotificaiton>() {
            @Override
            public void accept(PrivateNotificaiton notificaiton) throws Exception {
                notificaiton.performNotify();
            }
        });

        EXCLUDE_FRAGMENT.add("com.taobao.message.category.MsgCenterCategoryFragment");

        EXCLUDE_ACTIVITY.add("com.taobao.message.category.MsgCenterCategoryTabActivity");
        EXCLUDE_ACTIVITY.add("com.taobao.message.category.MsgCenterCategoryActivity");
        EXCLUDE_ACTIVITY.add("com.taobao.message.category.MsgCenterCategoryListActivity");
        EXCLUDE_ACTIVITY.add("com.taobao.message.activity.ChatActivity");
        EXCLUDE_ACTIVITY.add("com.taobao.message.activity.LiteChatActivity");
        EXCLUDE_ACTIVITY.add("com.taobao.message.activity.MsgCenterFriendActivity");
        EXCLUDE_ACTIVITY.add("com.taobao.message.activity.TNodeContainerActivity");
        EXCLUDE_ACTIVITY.add("com.taobao.message.activity.EditFriendNameActivity");
        EXCLUDE_ACTIVITY.add("com.taobao.message.group.GroupChatMemberListActivity");
        EXCLUDE_ACTIVITY.add("com.taobao.message.group.GroupMemberEditorActivity");
        EXCLUDE_ACTIVITY.add("com.taobao.message.group.MsgCenterGroupListActivity");
        EXCLUDE_ACTIVITY.add("com.taobao.message.activity.ForwardingSendActivity");
        EXCLUDE_ACTIVITY.add("com.taobao.message.group.ChatGoodsListActivity");
        EXCLUDE_ACTIVITY.add("com.taobao.message.activity.ShareGoodsSearchActivity");
        EXCLUDE_ACTIVITY.add("com.taobao.message.activity.MyTaoAccountActivity");
        EXCLUDE_ACTIVITY.add("com.taobao.message.activity.ShareGoodsActivity");
        EXCLUDE_ACTIVITY.add("com.taobao.message.activity.ShareShopActivity");
        EXCLUDE_ACTIVITY.add("com.taobao.message.activity.IMContactsListActivity");
        EXCLUDE_ACTIVITY.add("com.taobao.message.activity.IMMessageListViewActivity");
        EXCLUDE_ACTIVITY.add("com.taobao.message.activity.AddFriendEntryActivity");
        EXCLUDE_ACTIVITY.add("com.taobao.message.group.QrCodeActivity");
        EXCLUDE_ACTIVITY.add("com.taobao.message.group.GroupCodeConfirmActivity");
        EXCLUDE_ACTIVITY.add("com.taobao.message.group.GroupJoinActivity");
        EXCLUDE_ACTIVITY.add("com.taobao.message.group.GroupNoticeEditActivity");
        EXCLUDE_ACTIVITY.add("com.taobao.message.business.directory.ContactsListActivity");
        EXCLUDE_ACTIVITY.add("com.taobao.message.group.UserNameEditActivity");
        EXCLUDE_ACTIVITY.add("com.taobao.message.accounts.activity.HistoryMsgActivity");
        EXCLUDE_ACTIVITY.add("com.taobao.message.accounts.activity.ProfileActivity");
        EXCLUDE_ACTIVITY.add("com.alipay.android.app.flybird.ui.window.FlyBirdWindowActivity");
        EXCLUDE_ACTIVITY.add("com.taobao.message.accounts.activity.AccountActivity");
        try {
            // A ClassNotFoundException is ignored and leaves taobaoClazz null rather than failing
            // construction of the singleton.
            taobaoClazz = Class.forName("com.taobao.tao.TBMainActivity");
        } catch (ClassNotFoundException e) {
        }
    }


    /**
     * Processors are asked in registration order; the same processor can be added twice, and
     * remove drops one occurrence.
     */
    public static void registNotificationPopProcesser(NotificationPopProcesser notificationPopProcesser) {
        notificationPopProcessers.add(notificationPopProcesser);
    }

    public static void unregistNotificationPopProcesser(NotificationPopProcesser notificationPopProcesser) {
        notificationPopProcessers.remove(notificationPopProcesser);
    }

    /**
     * Null or empty names are ignored, and a name already present is not added twice.
     */
    public static void addExcludeActivity(String name) {
        if (!TextUtils.isEmpty(name)) {
            EXCLUDE_ACTIVITY.add(name);
        }
    }


    /**
     * Returns the live set rather than a copy, so any change a caller makes alters the filtering
     * directly.
     */
    public static Set<String> getExcludeActivity() {
        return EXCLUDE_ACTIVITY;
    }

    /**
     * Returns true when the banner should be suppressed for the current screen. The first
     * processor whose unNeedPop returns true decides at once. A processor exception ends the loop
     * and falls through to the class-name checks. With no current activity the answer is false.
     */
    public static boolean isInMsgCenterCondition() {
        Activity activity = Env.getCurrentActivity();
        if (!notificationPopProcessers.isEmpty()) {
            try {
                for (NotificationPopProcesser notificationPopProcesser : notificationPopProcessers) {
                    if (notificationPopProcesser.unNeedPop(activity)) {
                        return true;
                    }
                }
            } catch (Exception e) {
            }
        }
        if (activity == null) {
            return false;
        }
        // For the main tab activity with a current fragment, only the fragment name decides; the
        // activity set is not consulted in that case.
        if (taobaoClazz != null && activity instanceof TBMainActivity) {
            TBMainActivity tab = (TBMainActivity)activity;
            if (tab.getCurrentFragment() != null) {
                return EXCLUDE_FRAGMENT.contains(tab.getCurrentFragment().getClass().getName());
            }
        }
        return EXCLUDE_ACTIVITY.contains(activity.getClass().getName());
    }

    /**
     * Inner classes are not loaded until they are referenced. 持有者模式实现单例模式
     */
    private static class SingletonHolder {
        /**
         * Holder idiom: the instance, and with it the exclude lists and the debounce
         * subscriptions, is created when getInstance first touches this class.
         */
        private static MsgInnerNotifyManager instance = new MsgInnerNotifyManager();
    }

    /**
     * sync 同步
     */
    public synchronized static MsgInnerNotifyManager getInstance() {
        return MsgInnerNotifyManager.SingletonHolder.instance;
    }

    /**
     * 对外开放的接口
     *
     * @param type
     */
    public void sendInnerNotify(final ConversationIdentifier conversationIdentifier, final String type, final String title,
                                final String content, final String msgId, final Bundle param, final FullLinkPushContext context) {
        LocalLog.d(TAG, "send Notify,type=", type, ",title=", title, ",content=", content, ",type:", type);
        // An empty type returns before any tracking or background work, because type also selects
        // the data SDK service below.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if (context != null){
            // Marks the push context with showLoc 1 for full-link reporting before the
            // asynchronous work starts.
            context.extInfo.put("showLoc",1);
        }
        // Lookup and display run on a background pool thread; the conversation arrives later
        // through the DataCallback, not as a return value.
        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override
            public void execute() {
                // A null identifier with type "imba" skips the lookup and reaches the factory with
                // no conversation, where only a bundle "body" can produce a notification.
                if (conversationIdentifier == null && "imba".equals(type)) {
                    showNotification(null, title, content, type, msgId, param,context);
                } else {
                    // The service is chosen by the current account identifier and by type;
                    // needComposeData is passed so the result carries the view map that onComplete
                    // checks.
                    ConversationService conversationService = GlobalContainer.getInstance().get(DataSDKService.class, TaoIdentifierProvider.getIdentifier(), type).getConversationService();
                    if (conversationService != null) {
                        final Map<String,Object> extension = new HashMap<>();
                        extension.put("needComposeData",true);
                        conversationService.listConversationByTargets(Collections.singletonList(conversationIdentifier),
                                FetchStrategy.REMOTE_WHILE_LACK_LOCAL, null, extension,

                                new DataCallback<Result<List<Conversation>>>() {
                                    // onData may be called more than once; only the last result is
                                    // kept and evaluated in onComplete.
                                    private Result<List<Conversation>> mData = null;

                                    @Override
                                    public void onData(Result<List<Conversation>> result) {
                                        mData = result;
                                    }

                                    @Override
                                    public void onComplete() {
                                        // A notification is shown only if the first returned
                                        // conversation has a non-empty view map, which is where
                                        // PrivateNotificaiton reads displayName and avatarURL.
                                        // Otherwise the failure is tracked as
                                        // local_service_param_error.
                                        if (mData != null && mData.getData() != null && mData.getData().size() >0 && mData.getData().get(0).getViewMap()!=null && !mData.getData().get(0).getViewMap().isEmpty()){
                                            showNotification(mData.getData().get(0), title, content, type, msgId, param,context);
                                        } else {
                                            if (context != null) {
                                                FullLinkExtHelper.messageFullLink("510", "2000", "local_service_param_error", context.extInfo, context.messages, context.callContext);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(String code, String info, Object obj) {
                                        // The error is logged only in debug builds, but whenever a
                                        // push context exists it is tracked, with the service's
                                        // info text appended to the reason.
                                        if (Env.isDebug()) {
                                            TLog.loge("MPMSGS.",
                                                "MsgNotification", "" +
                                                    " Inner Notification " +
                                                    "Conversation Null");
                                        }
                                        if (context != null) {
                                            FullLinkExtHelper.messageFullLink("510", "2000", "local_service_error" + ":" +
                                                    info, context.extInfo, context.messages, context.callContext);
                                        }
                                    }
                                });
                    } else {
                        // No conversation service exists for this identifier and type, so nothing
                        // is shown and the case is tracked as local_service_null.
                        if (Env.isDebug()) {
                            TLog.loge("MPMSGS.",
                                "MsgNotification", "" +
                                    " Inner Notification " +
                                    "ConversationService Null");
                        }
                        if (context != null) {
                            FullLinkExtHelper.messageFullLink("510", "2000", "local_service_null", context.extInfo, context.messages, context.callContext);
                        }
                    }
                }
            }
        });
    }

    /**
     * @param conversation
     * @param title
     * @param content
     * @param type
     */
    private void showNotification(Conversation conversation, String title, String content, String type, String msgId, Bundle bundle,FullLinkPushContext pushContext) {
        // The factory returns null for unmatched conversation types or swallowed exceptions; that
        // case is logged and tracked as create_notification_error.
        MsgCenterInnerNotification notification = InnerNotificaitonFactory.createNotification(conversation, title, content, msgId, bundle,pushContext);
        if (notification != null) {
            // The factory builds ImbaNotification only when a conversation is present, so its
            // conversation code can serve as the merge key here.
            if (notification instanceof ImbaNotification) {
                doNotifyMerge(conversation.getConvCode().getCode(), notification);
            } else if (notification instanceof AgooNotification) {
                doAgooNotifyMerge((AgooNotification)notification);
            } else if (notification instanceof PrivateNotificaiton){
                doAgooNotifyMerge((PrivateNotificaiton)notification);
            } else {
                // Every other kind, such as FamilyNotification or WxPrivateNotification, is shown
                // immediately without merging or debounce.
                notification.performNotify();
            }
        } else {
            LocalLog.e(TAG, "showInnerNotification NotificationFactory.createNotification return null");
            if (pushContext != null) {
                FullLinkExtHelper.messageFullLink("510", "2000", "create_notification_error", pushContext.extInfo, pushContext.messages, pushContext.callContext);
            }
        }
    }


    /**
     * Pushes into the shared subject; the constructor's ofType chains route the item by class and
     * debounce it.
     */
    private void doAgooNotifyMerge(MsgCenterInnerNotification notification){
        mSubject.onNext(notification);
    }

    /**
     * notify merge
     *
     * @param notification
     */
    private void doNotifyMerge(final String key, MsgCenterInnerNotification notification) {
        // Stamps the arrival time before queuing; a key's list is created on first use and reused
        // after it is cleared.
        notification.setDelayTime(System.currentTimeMillis());
        if (delayMap.containsKey(key)) {
            delayMap.get(key).add(notification);
        } else {
            List<MsgCenterInnerNotification> notifications = new ArrayList<>();
            notifications.add(notification);
            delayMap.put(key, notifications);
        }

        //延迟500ms后进行合并运算
        mSafeHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                //时间到了，进行合并运算
                if (delayMap.get(key) != null && delayMap.get(key).size() > 0) {
                    // Each queued notification posts its own runnable, but the first one to fire
                    // drains the list. For three arrivals within 500 ms, the first runnable sees
                    // size 3, rewrites the last notification's content to "您有3条未读通知", shows only
                    // that one and clears the list. The two later runnables then find an empty
                    // list and do nothing. A single arrival is shown with its content unchanged.
                    List<MsgCenterInnerNotification> realList = delayMap.get(key);
                    if (realList.size() == 1) {
                        realList.get(0).performNotify();
                    } else {
                        realList.get(realList.size() - 1).setContent("您有" + realList.size() + "条未读通知");
                        realList.get(realList.size() - 1).performNotify();
                    }
                    delayMap.get(key).clear();
                }
            }
        }, 500);
    }

    /**
     * Lets callers veto the banner: returning true from unNeedPop suppresses it for the given
     * activity, which may be null.
     */
    public interface NotificationPopProcesser{
        boolean unNeedPop(Activity activity);
    }

}
