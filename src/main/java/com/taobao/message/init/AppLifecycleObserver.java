/*
 * Connects the messaging module to app-wide and per-activity lifecycle and login events, and
 * answers friend-list requests made through the external social plugin interface. onCreated does
 * one-time setup, guarded by the static isOnCreate flag: the global listener, the navigation
 * processor, the plugin, a local broadcast receiver, the content observer and a daily privacy
 * sync. onDestroyed undoes that setup and clears the flag, so the next onCreated runs it again. A
 * friend-list request goes from getLatestFriendList to a remote contact fetch, then to
 * mergeLocalContact, which may add up to three recent local chat partners, and ends in merge,
 * which sends the callback its result Bundle.
 */
package com.taobao.message.init;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.android.app.substitute.api.ExternalSocialPluginManager;
import com.alipay.android.app.substitute.api.IExternalSocialPlugin;
import com.taobao.android.base.Versions;
import com.taobao.android.compat.ApplicationCompat;
import com.taobao.android.lifecycle.PanguApplication;
import com.taobao.android.nav.Nav;
import com.taobao.family.globalbubble.GlobalWindowManager;
import com.taobao.login4android.api.Login;
import com.taobao.message.biz.contacts.ContactBiz;
import com.taobao.message.business.mtop.GetDaifuContactListener;
import com.taobao.message.business.mtop.MsgCenterRemoteBusiness;
import com.taobao.message.business.mtop.getDaifuContactList.MtopTaobaoAmpImDaifuContact;
import com.taobao.message.datasdk.orm.condition.PropertyCondition;
import com.taobao.message.datasdk.orm.dao.ConversationPODao;
import com.taobao.message.event.MsgCenterBroadcastReceiver;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.LocalLog;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TimeUtil;
import com.taobao.message.model.Result;
import com.taobao.message.notification.inner.banner.NotificationBannerHelper;
import com.taobao.message.notification.onlinefloat.processor.ShareUrlProcessor;
import com.taobao.message.privacy.business.PrivacyBusiness;
import com.taobao.message.recovery.DisasterRecovery;
import com.taobao.message.service.inter.DataSDKExtService;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.FetchStrategy;
import com.taobao.message.service.inter.conversation.model.Conversation;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.inter.tool.condition.AndCondition;
import com.taobao.message.service.inter.tool.condition.Condition;
import com.taobao.message.service.inter.tool.condition.OperatorEnum;
import com.taobao.message.util.MessageNavProcessor;
import com.taobao.tao.Globals;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves as three kinds of callback at once: per-activity callbacks (the onActivity* methods),
 * cross-activity callbacks (onCreated, onStarted, onStopped, onDestroyed) and login callbacks, and
 * the login callbacks only forward to mGlobalEventListener.
 */
public class AppLifecycleObserver extends ApplicationCompat.AbstractActivityLifecycleCallbacks implements PanguApplication.CrossActivityLifecycleCallback, LoginLifecycleCallback {

    private String TAG = AppLifecycleObserver.class.getSimpleName();

    /**
     * Receives the create, destroy, login and logout notifications this observer passes on, one
     * instance per observer.
     */
    private GlobalEventListener mGlobalEventListener = new GlobalEventListener();

    private Nav.NavPreprocessor mNavProcessor = new MessageNavProcessor();
    /**
     * Static, so every instance shares it; it is true from the first onCreated until the next
     * onDestroyed and keeps the setup block from running twice in between.
     */
    private static boolean isOnCreate =false;
    /**
     * Static count of onStarted calls, never reset, so the contact refresh in onStarted runs on
     * every start from the third one on.
     */
    private static int mOnStartedCount=0;
    /**
     * One receiver shared by all instances; onCreated registers it and onDestroyed unregisters it.
     */
    private static MsgCenterBroadcastReceiver mMsgCenterBroadcastReceiver = new MsgCenterBroadcastReceiver();
    /**
     * Per instance: the delayed message-count monitoring is scheduled at most once, on the first
     * onCreated that arrives after setup is done.
     */
    private boolean hasMessageCount =false;
    /**
     * Preference key for the epoch-millisecond time of the last privacy status sync.
     */
    private static final String KEY_NOTIFY_UPDATE_TIME = "notify_update_time";
    public AppLifecycleObserver() {

    }


    @Override
    public void onCreated(Activity activity) {
        // The first call does the setup; each later call goes to the else branch, which can
        // schedule monitoring.
        if(!isOnCreate){
            mGlobalEventListener.onCreate();
            Nav.b(mNavProcessor);
            //注册消息插件，供支付宝使用
            ExternalSocialPluginManager.getInstance().registerSocialPlugin(mMsgContactSocialPlugin);
            // Local broadcasts with any of these three actions reach mMsgCenterBroadcastReceiver,
            // which is registered through the application context rather than through the activity
            // passed in.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_msg_center_refresh_list");
            intentFilter.addAction("AVATAR_CHANGED_SUCCESS");
            intentFilter.addAction("FriendsOperation");
            LocalBroadcastManager.getInstance(Globals.a().getApplicationContext()).registerReceiver(mMsgCenterBroadcastReceiver, intentFilter);

            MsgSysContentObserverHelper.registerContentObserverAndUpload();
            // Runs as a background task. It reads the last sync time, which is 0 if nothing was
            // stored. When TimeUtil.isToday returns nonzero for that time, it syncs the privacy
            // status and stores the current time for the next check. A ParseException skips the
            // sync, and the stored time stays the same.
            Coordinator.doBackGroundTask(new BaseRunnable() {
                @Override
                public void execute() {
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(Globals.a());
                    long notifyUpdateTime = sharedPref.getLong(KEY_NOTIFY_UPDATE_TIME, 0);
                    try {
                        if(TimeUtil.isToday(notifyUpdateTime) != 0){
                            PrivacyBusiness.syncStatus(0,Globals.a(),null);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putLong(KEY_NOTIFY_UPDATE_TIME,System.currentTimeMillis());
                            editor.apply();
                        }
                    } catch (ParseException e) {
                    }
                }
            });
            // Set only after every step above, so an exception thrown earlier leaves the flag
            // false and the setup is tried again on the next onCreated.
            isOnCreate=true;
        }else if(!hasMessageCount){
            hasMessageCount=true;
            // new Handler() binds to the calling thread's Looper, so this Runnable runs on that
            // thread after 60000 ms (1000 * 60) and only hands the real work to the thread pool.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                        @Override
                        public void execute() {
                            // Each namespace service is looked up with the current identifier; if
                            // one lookup or monitor call throws, the exception is logged and the
                            // namespaces after it are not monitored.
                            String identifier = TaoIdentifierProvider.getIdentifier();
                            try {
                                /**
                                 * 监控im_cc,im_bc,imba的数据条数
                                 */
                                GlobalContainer.getInstance().get(DataSDKExtService.class, identifier, "im_cc").getMessageExtService
                                        ().monitorMessageCount();
                                GlobalContainer.getInstance().get(DataSDKExtService.class, identifier, "im_bc").getMessageExtService
                                        ().monitorMessageCount();
                                GlobalContainer.getInstance().get(DataSDKExtService.class, identifier, "imba").getMessageExtService
                                        ().monitorMessageCount();
                            }catch (Exception e){
                                MessageLog.e(TAG,e);
                            }
                        }
                    });

                }
            }, 1000 * 60);
        }

    }

    @Override
    public void onStarted(Activity activity) {
        // A null activity skips only the banner call; the window manager call, the counter and the
        // recovery below still run.
        if (activity != null) {
            NotificationBannerHelper.instance().onStart();
        }
        GlobalWindowManager.a().onApplicationStart(activity);
        mOnStartedCount++;
        // Example: the first and second starts only increase the counter; on the third start, if
        // ContactBiz is available and an identifier exists, contacts are fetched again from the
        // server with FORCE_REMOTE.
        if(mOnStartedCount > 2 && ContactBiz.getInstance().isAvailable() && TaoIdentifierProvider.getIdentifier() != null) {
            ContactBiz.getInstance().refresh(TaoIdentifierProvider.getIdentifier(), FetchStrategy.FORCE_REMOTE);
        }
        // Runs on every start with the current identifier, which may be null.
        DisasterRecovery.recovery(TaoIdentifierProvider.getIdentifier());
    }

    @Override
    public void onStopped(Activity activity) {
        if (activity != null) {
            NotificationBannerHelper.instance().onStop();
        }
        GlobalWindowManager.a().onApplicationStop(activity);
    }

    @Override
    public void onDestroyed(Activity activity) {
        // Reverses each registration from onCreated using the same objects, then clears isOnCreate
        // so the next onCreated registers everything again; hasMessageCount stays set, so this
        // instance does not schedule monitoring again.
        mGlobalEventListener.onDestory();
        Nav.c(mNavProcessor);
        ExternalSocialPluginManager.getInstance().unRegisterSocialPlugin(mMsgContactSocialPlugin);
        LocalBroadcastManager.getInstance(Globals.a().getApplicationContext()).unregisterReceiver(mMsgCenterBroadcastReceiver);
        MsgSysContentObserverHelper.unregisterContentObserver();
        isOnCreate=false;
    }


    @Override
    public void onLogin() {
        mGlobalEventListener.onLogin();
    }

    @Override
    public void onLoginOut() {
        mGlobalEventListener.onLoginOut();
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity != null) {
            if (Versions.a()) {
                LocalLog.d(TAG, "onActivityCreated：" + activity.getClass().getName() + " intent:" + activity.getIntent().getData());
            }
            //详情页创建时处理分享链接
            if("com.taobao.tao.detail.activity.DetailActivity".equals(activity.getClass().getName())) {
                ShareUrlProcessor.instance().process(activity.getIntent());
            }
        }
        super.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity != null) {
            if (Versions.a()) {
                LocalLog.d(TAG, "onActivityResumed：" + activity.getClass().getName());
            }
            // Resuming the detail screen calls toggleBanner(false) and pausing it calls
            // toggleBanner(true), so the two calls pair around the time that screen is in the
            // foreground.
            if("com.taobao.tao.detail.activity.DetailActivity".equals(activity.getClass().getName())) {
                NotificationBannerHelper.instance().toggleBanner(false);
            }
        }
        GlobalWindowManager.a().onActivityResume(activity);
        super.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity != null) {
            if (Versions.a()) {
                LocalLog.d(TAG, "onActivityPaused：" + activity.getClass().getName());
            }
            if("com.taobao.tao.detail.activity.DetailActivity".equals(activity.getClass().getName())) {
                NotificationBannerHelper.instance().toggleBanner(true);
            }
        }
        super.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Here the superclass runs before the window manager, while onActivityResumed calls the
        // superclass last.
        super.onActivityStopped(activity);
        GlobalWindowManager.a().onActivityStop(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity != null) {
            if (Versions.a()) {
                LocalLog.d(TAG, "onActivityDestroyed：" + activity.getClass().getName());
            }
            // Destroying the detail screen dismisses the online banner.
            if("com.taobao.tao.detail.activity.DetailActivity".equals(activity.getClass().getName())) {
                NotificationBannerHelper.instance().dismissOnline();
            }
        }
        super.onActivityDestroyed(activity);
    }

    /**
     * The plugin registered in onCreated; each request is answered through its callback with an
     * array of friend Bundles, or null, plus a status Bundle.
     */
    IExternalSocialPlugin mMsgContactSocialPlugin = new IExternalSocialPlugin() {
        @Override
        public void getLatestFriendList(Context context, Bundle bundle, final IExternalSocialPlugin.IFriendListCallback iFriendListCallback) {
            // A null callback ends the request without any remote call, since no result could be
            // delivered.
            if (iFriendListCallback == null) {
                return;
            }
            final Bundle result = new Bundle();
            // Without a valid session the callback receives no friends and errorCode -1.
            if (!Login.checkSessionValid()) {
                result.putInt("errorCode", -1);
                result.putString("errorMsg", "not login");
                iFriendListCallback.onResult(null, result);
                return;
            }

            // On success the server's needLocal flag is passed on. On error the remote list is
            // dropped and the local query is skipped, so merge gets two null lists and answers
            // with errorCode -2.
            MsgCenterRemoteBusiness.getInstance().getAliPayDaifuContact(new GetDaifuContactListener() {
                @Override
                public void onSuccess(List<MtopTaobaoAmpImDaifuContact> mtopTaobaoAmpImDaifuContacts, boolean needLocal) {
                    mergeLocalContact(mtopTaobaoAmpImDaifuContacts, needLocal, iFriendListCallback);
                }

                @Override
                public void onError(int code, String msg) {
                    mergeLocalContact(null, false, iFriendListCallback);
                }
            });
        }
    };

    /**
     * When needLocal is set, adds recent local one-to-one chat partners to the remote list; every
     * path here ends in merge, whether the local query succeeds or fails.
     */
    private void mergeLocalContact(final List<MtopTaobaoAmpImDaifuContact> list, boolean needLocal, final IExternalSocialPlugin.IFriendListCallback iFriendListCallback) {
        if (needLocal) {

            // Both conditions must hold: entity type "U", and a biz type that is one of the four
            // listed codes.
            Condition condition = new AndCondition();
            PropertyCondition entityTypeCondition = new PropertyCondition(ConversationPODao.Properties.EntityType, OperatorEnum.EQUAL, "U");
            condition.addCondition(entityTypeCondition);
            List<String> bizTypes = new ArrayList<>();
            bizTypes.add("10002");
            bizTypes.add("10001");
            bizTypes.add("10005");
            bizTypes.add("10004");
            PropertyCondition bizTypeCondition = new PropertyCondition(ConversationPODao.Properties.BizType,OperatorEnum.IN,bizTypes);
            condition.addCondition(bizTypeCondition);
            Map<String,Object> params = new HashMap<>();
            params.put("needComposeData",true);
            // Reads only local storage (FORCE_LOCAL) of the im_cc namespace, at most 200
            // conversations, with needComposeData set in the parameters.
            GlobalContainer.getInstance().get(DataSDKService.class, TaoIdentifierProvider.getIdentifier(), "im_cc")
                    .getConversationService()
                    .listConversation(FetchStrategy.FORCE_LOCAL, null, 200, params, condition,
                            new DataCallback<Result<List<Conversation>>>() {
                                // Keeps the last non-null data that onData delivered; onComplete
                                // reads it, so a query that delivers no data gives no local
                                // contacts.
                                private List<Conversation> mConversationCache = null;

                                @Override
                                public void onData(Result<List<Conversation>> conversationResult) {
                                    if (conversationResult != null && conversationResult.getData() != null) {
                                        mConversationCache = conversationResult.getData();
                                    }
                                }

                                @Override
                                public void onComplete() {
                                    List<MtopTaobaoAmpImDaifuContact> localList = null;

                                    if (mConversationCache != null && mConversationCache.size() > 0) {
                                        localList = new ArrayList<MtopTaobaoAmpImDaifuContact>();
                                        // Ids of the remote contacts, so a local conversation with
                                        // the same partner is skipped rather than listed twice.
                                        Set<Long> remoteFriendIds = new HashSet<>();
                                        if (list != null && list.size() > 0) {
                                            for (MtopTaobaoAmpImDaifuContact item : list) {
                                                remoteFriendIds.add(item.userId);
                                            }
                                        }
                                        for (Conversation conversation : mConversationCache) {
                                            LocalLog.d(TAG, conversation);
                                            try {
                                                // A target id that is not a number throws, the catch
                                                // below handles it, and that conversation is
                                                // skipped.
                                                if (remoteFriendIds.contains(Long.parseLong(conversation.getConversationIdentifier().getTarget().getTargetId()))) {
                                                    continue;
                                                }

                                                MtopTaobaoAmpImDaifuContact mtopTaobaoAmpImDaifuContact = new MtopTaobaoAmpImDaifuContact();
                                                mtopTaobaoAmpImDaifuContact.displayName = (String) conversation.getViewMap().get("displayName");
                                                mtopTaobaoAmpImDaifuContact.userId = Long.parseLong(conversation.getConversationIdentifier().getTarget().getTargetId());
                                                // Local entries get this fixed label, which means
                                                // recent contacts, while remote entries keep the
                                                // label the server sent.
                                                mtopTaobaoAmpImDaifuContact.label = "最近联系人";
                                                mtopTaobaoAmpImDaifuContact.nick = (String) conversation.getViewMap().get("nick");
                                                localList.add(mtopTaobaoAmpImDaifuContact);
                                                // Example: with remote ids {1, 2} and local targets
                                                // 2, 3, 4, 5, 6 in that order, target 2 is skipped,
                                                // then 3, 4 and 5 are taken and the loop stops at
                                                // three.
                                                if (localList.size() == 3) {//最多取近3条
                                                    break;
                                                }
                                            } catch (Exception e) {
                                                continue;
                                            }
                                        }
                                    }
                                    merge(list, localList, iFriendListCallback);
                                }

                                @Override
                                public void onError(String errorCode, String errorMessage, Object errorData) {
                                    // A failed local query still answers with the remote list
                                    // alone.
                                    merge(list, null, iFriendListCallback);
                                }
                            });
        } else {
            merge(list, null, iFriendListCallback);
        }
    }

    /**
     * Puts the remote contacts first and the local ones after them into one array of friend
     * Bundles, with errorCode 0. If both lists are null or empty, the callback gets null and
     * errorCode -2. Example: 2 remote and 1 local contact give 3 Bundles, with indexes 0 and 1
     * remote and index 2 local.
     */
    private void merge(List<MtopTaobaoAmpImDaifuContact> list, List<MtopTaobaoAmpImDaifuContact> localList, IExternalSocialPlugin.IFriendListCallback iFriendListCallback) {
        Bundle result = new Bundle();
        if ((list != null && list.size() != 0) || (localList != null && localList.size() != 0)) {
            List<MtopTaobaoAmpImDaifuContact> tmpList = new ArrayList<MtopTaobaoAmpImDaifuContact>();
            // This branch is reached with localList null only when list is non-empty, so addAll
            // never receives null.
            if (localList == null) {
                tmpList.addAll(list);
            } else {
                if (list == null) {
                    tmpList.addAll(localList);
                } else {
                    tmpList.addAll(list);
                    tmpList.addAll(localList);
                }
            }
            result.putInt("errorCode", 0);
            Bundle[] friendBunldes = new Bundle[tmpList.size()];
            for (int i = 0; i < tmpList.size(); i++) {
                Bundle friendBundle = new Bundle();
                // The icon address is built from the user id, and the nickname comes from
                // displayName, not nick.
                friendBundle.putString("friendIconUrl",
                        "http://wwc.taobaocdn.com/avatar/getAvatar.do?userId=" + tmpList.get(i).userId);

                friendBundle.putString("friendNickName",
                        tmpList.get(i).displayName);

                friendBundle.putString("friendLabel", tmpList.get(i).label);
                friendBundle.putLong("friendTaobaoId", tmpList.get(i).userId);
                friendBunldes[i] = friendBundle;
            }
            iFriendListCallback.onResult(friendBunldes, result);
        } else {
            result.putInt("errorCode", -2);
            result.putString("errorMsg", "data empty");
            iFriendListCallback.onResult(null, result);
        }
    }
}
