/*
 * Gates, starts and drives the WuKong IM engine (IMEngine), using an Orange enable switch and a
 * per-user whitelist cached in PrefsTools. A logon call first asks shouldEnable, which may find a
 * stale false whitelist entry and send a whitelist request; that reply feeds setDingTalkAvailable,
 * which stores the result and then initializes and logs in, or logs out. init launches the engine
 * without logging in and then notifies the single registered init listener. login gets a token
 * from the account's ILoginStateAdapter and passes it to AuthService. Most queries return -1,
 * false or error "-1" while the engine is not initialized.
 */
package com.taobao.message.init;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.alibaba.mobileim.wxlib.utils.SysUtil;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.WKConstants;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.auth.AuthInfo;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.auth.LoginParams;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.utils.PrefsTools;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.ILoginStateAdapter;
import com.taobao.message.constant.ConversationConstant;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.apmmonitor.business.collector.CountCollector;
import com.taobao.message.kit.apmmonitor.business.data.CountMonitorData;
import com.taobao.message.kit.callback.CallBack1;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.platform.service.converter.WKConversationConverter;
import com.taobao.message.service.inter.DataSDKService;
import com.taobao.message.service.inter.conversation.ConversationService;
import com.taobao.message.service.inter.tool.event.Event;
import com.taobao.message.uikit.callback.DataCallback;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.Arrays;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class WuKongAccessor {

    public static final String TAG = "WuKong";
    /**
     * Reported with code "-1" by deleteConversationByJs and checkWuKongNotAvailable when IMEngine
     * has not been initialized.
     */
    private static final String errorMsg = "wukong not available";
    /**
     * Orange group that holds the enable switch, the whitelist switch and the two dt_paas_config
     * switches; each read defaults to "1", so a missing key counts as on.
     */
    public static final String MSG_FUNCTION_GROUP_NAME = "im_function";
    public static final String CONF_ENABLE = "dingTalkEnabled";
    public static final String CONF_WHITE = "dingTalkUseWhiteList";
    public static final String BIZ_TYPE_DINGTALK = "12001";

    /**
     * Only one listener is held: setIWukongInitListener replaces any earlier one, and init calls
     * it after every successful launch, not just the first.
     */
    private static IWukongInitListener mIWukongInitListener;

    /**
     * Makes initDingTalkSwitch write its preferences at most once per process; nothing resets it.
     */
    private static boolean hasInitDingTalkSwitch;

    /**
     * True only when the remote switch is "1" and the whitelist check passes; && short-circuits,
     * so a disabled switch never reads the whitelist cache or sends a request. The last three
     * arguments only matter if a whitelist request is started.
     */
    public static boolean shouldEnable(String identifier, String accountType, String userId,
                                       boolean tryLogin, OperationResultListener<Long, Void> listener, boolean requestlistIfNeeded) {
        String enabled = OrangeConfig.getInstance().getConfig(MSG_FUNCTION_GROUP_NAME, CONF_ENABLE, "1");
        return "1".equals(enabled)
                && DingTalkIMUtils.isDingTalkAvailable(identifier, accountType, userId, tryLogin, listener, requestlistIfNeeded);
    }

    public static void initDingTalkSwitch() {
        if (hasInitDingTalkSwitch) {
            return;
        }
        // Copies two Orange switches into the private "dt_paas_config" preferences as booleans
        // ("1" gives true, anything else false); commit writes synchronously, so they are stored
        // before init goes on to launch the engine.
        SharedPreferences.Editor editor = Env.getApplication().
                getSharedPreferences("dt_paas_config", Context.MODE_PRIVATE).edit();
        editor.putBoolean("k_bind_service", OrangeConfig.getInstance().getConfig(
                MSG_FUNCTION_GROUP_NAME, "k_bind_service", "1").equals("1"));
        editor.putBoolean("k_fix_connection", OrangeConfig.getInstance().getConfig(
                MSG_FUNCTION_GROUP_NAME, "k_fix_connection", "1").equals("1"));
        editor.commit();
        hasInitDingTalkSwitch = true;
    }

    /**
     * Calls shouldEnable with tryLogin false, no listener and requestIfNeeded false, so init never
     * starts a whitelist request; it returns false when the switch is off or the cached whitelist
     * status is false.
     */
    public static boolean init(String identifier, String accountType, String userId, boolean fromApplication) {
        if (!shouldEnable(identifier, accountType, userId, false, null, false)) {
            MessageLog.e(TAG, "init false");
            return false;
        }
        initDingTalkSwitch();
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "init");
        }
        // 2: test environment, 1: pre-release environment
        if (Env.getType() == 2) {
            WKManager.setEnvironment(WKConstants.Environment.DEBUG);
        } else if (Env.getType() == 1) {
            WKManager.setEnvironment(WKConstants.Environment.PRERELEASE);
        } else {
            WKManager.setEnvironment(WKConstants.Environment.ONLINE);
        }
        /**
         * only init and will not login
         */
        IMEngine.launch(SysUtil.getApplication());

        // Runs on every successful init, including the lazy ones from logon and
        // setDingTalkAvailable.
        if (mIWukongInitListener != null) {
            mIWukongInitListener.onInitSuccess();
        }
        return true;
    }


    /**
     * Convenience overload that is not forced and has no listener, so every outcome is silent.
     */
    public static void logon(String identifier, String accountType, String userId, final boolean isLogin) {
        logon(identifier, accountType, userId, isLogin, false, null);
    }

    /**
     * login or logout
     *
     * @param identifier
     * @param accountType
     * @param userId
     * @param isLogin     login or logout
     */
    public synchronized static void logon(final String identifier, final String accountType, final String userId, final boolean isLogin, final boolean force, @Nullable final OperationResultListener<Long, Void> listener) {
        // Synchronized on the class, so concurrent logon calls run one at a time. With
        // requestIfNeeded true, a stale false whitelist entry sends a request and this call
        // returns; if the reply says available, setDingTalkAvailable logs in later with the same
        // force and listener. A failure is reported here only when force is set and a listener is
        // given.
        if (!shouldEnable(identifier, accountType, userId, force, listener, true)) {
            if (listener != null && force) {
                listener.onOperationFailed(0, "wukong not available ||(requesting while black )", null);
            }
            return;
        }
        MessageLog.e(TAG, "logon " + IMEngine.isInitialized());
        // Lazily launches the engine; the boolean from init is ignored and the login or logout
        // still goes ahead.
        if (!IMEngine.isInitialized()) {
            init(identifier, accountType, userId, true);
        }
        if (isLogin) {
            // Wraps the caller's listener so that a null listener is tolerated; logout below
            // receives the listener unwrapped.
            login(identifier, accountType, userId, force, new OperationResultListener<Long, Void>() {
                @Override
                public void onOperationSuccess(OperationResultModel<Long, Void> longVoidOperationResultModel) {
                    if (listener != null) {
                        listener.onOperationSuccess(longVoidOperationResultModel);
                    }
                }

                @Override
                public void onOperationFailed(int errorCode, String errorMsg, OperationResultModel<Long, Void> extra) {
                    if (listener != null) {
                        listener.onOperationFailed(errorCode, errorMsg, extra);
                    }
                }
            });
        } else {
            logout(userId, listener);
        }
    }

    private static void login(final String identifier, final String accountType, final String userId, boolean force, final OperationResultListener<Long, Void> listener) {
        // Adapter looked up per identifier and accountType; when it is null, no token is requested
        // and the listener is never called.
        ILoginStateAdapter loginAdapter = GlobalContainer.getInstance().get(ILoginStateAdapter.class, identifier, accountType);
        //未强制登录且已经登录时直接返回当前openId
        if (!force && IMEngine.getIMService(AuthService.class).isLogin()) {
            if (null != listener) {
                OperationResultModel<Long, Void> model = new OperationResultModel<>();
                model.data = openID();
                listener.onOperationSuccess(model);
            }
            return;
        }
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "login applying Token");
        }
        if (null != loginAdapter) {
            loginAdapter.applyToken(new CallBack1<String>() {
                @Override
                public void onSucess(String loginToken) {
                    //确认当前账号与请求登录的账号一致
                    if (null != userId && userId.equals(String.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId()))) {
                        //触发登陆授权操作
                        LoginParams params = new LoginParams();
                        // Reached only when userId equals the current account's id compared as
                        // strings, e.g. "123" against getUserId() 123; a null userId, or an
                        // account switched while the token was pending, goes to the else branch,
                        // which only logs, and the listener is never called.
                        params.bizNickname = AccountContainer.getInstance().getAccount(identifier).nick();
                        params.bizUserId = String.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId());
                        params.loginToken = loginToken;
                        Callback<AuthInfo> initAuthCallback = new Callback<AuthInfo>() {
                            @Override
                            public void onSuccess(AuthInfo authInfo) {
                                if (MessageLog.isDebug()) {
                                    MessageLog.d(TAG, "logon " + authInfo.getOpenId() + " onSuccess " + authInfo.getNickname());
                                }
                                if (null != listener) {
                                    OperationResultModel<Long, Void> model = new OperationResultModel<>();
                                    model.data = authInfo.getOpenId();
                                    listener.onOperationSuccess(model);
                                }
                            }

                            // In debug builds the toast is posted through UIHandler instead of
                            // being shown on the callback's thread; the listener receives code 0
                            // and the SDK's second string as the message.
                            public void onException(String s, String s1) {
                                if (Env.isDebug()) {
                                    UIHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(SysUtil.getApplication(), "悟空登录失败" + s1 + " " + s, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                MessageLog.e(TAG, "logon " + s + " failed " + s1);
                                if (null != listener) {
                                    listener.onOperationFailed(0, s1, null);
                                }
                            }

                            @Override
                            public void onProgress(AuthInfo authInfo, int i) {

                            }
                        };
                        // A DD_LOGIN count is recorded before each login request; if the engine is
                        // not initialized at this point, no login is sent and the listener never
                        // hears back.
                        if (IMEngine.isInitialized()) {
                            CountCollector.getInstance().collect(new CountMonitorData("MP_OTNET_RQ", "DD_LOGIN", "DD_LOGIN"));
                            IMEngine.getIMService(AuthService.class).login(params, initAuthCallback);
                        }
                    } else {
                        MessageLog.e(TAG, "login not login user id, prevId=" + userId + " | curId=" + AccountContainer.getInstance().getAccount(identifier).getUserId());
                    }
                }

                @Override
                public void onFail(String code, String message) {
                    // The token error code is only logged; the listener receives code 0 with the
                    // message.
                    if (Env.isDebug()) {
                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SysUtil.getApplication(), "token获取失败" + message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    MessageLog.e(TAG, "token " + code + " failed " + message);
                    if (null != listener) {
                        listener.onOperationFailed(0, message, null);
                    }
                }
            });
        }
    }

    private static void logout(String userId, @Nullable OperationResultListener<Long, Void> listener) {
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "logout");
        }
        // When the engine is not initialized nothing happens and the listener is not called;
        // otherwise success reports whatever openID() returns right after logout.
        if (IMEngine.isInitialized()) {
            IMEngine.getIMService(AuthService.class).logout();
            if (null != listener) {
                OperationResultModel<Long, Void> model = new OperationResultModel<>();
                model.data = openID();
                listener.onOperationSuccess(model);
            }
        }
    }

    public static boolean isInit() {
        return IMEngine.isInitialized();
    }

    public static long openID() {
        // -1 signals that the engine is not initialized, so no AuthService is queried.
        if (IMEngine.isInitialized()) {
            long openId = IMEngine.getIMService(AuthService.class).getOpenId();
            return openId;
        }
        return -1;
    }


    public static boolean isLogin() {
        boolean isLogin = false;
        // Reports false while the engine is not initialized, without querying AuthService.
        if (IMEngine.isInitialized()) {
            isLogin = IMEngine.getIMService(AuthService.class).isLogin();
        }
        return isLogin;
    }

    public static void deleteConversationByJs(final String identity, final String accountType, final String cid, final DataCallback dataCallback) {
        // Deletion runs in two steps: remove the conversation with id cid, then fetch it by the
        // same cid to build the delete event; the callback gets error "-1" if the engine is not
        // initialized.
        if (!IMEngine.isInitialized()) {
            if (dataCallback != null) {
                dataCallback.onError("-1", errorMsg, null);
            }
            return;
        }

        com.alibaba.wukong.im.ConversationService conversationService = IMEngine.getIMService(com.alibaba.wukong.im.ConversationService.class);
        conversationService.removeConversations(new Callback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Looks the conversation up again after removal so it can be converted into the
                // platform model for the event.
                com.alibaba.wukong.im.ConversationService conversationService = IMEngine.getIMService(com.alibaba.wukong.im.ConversationService.class);
                conversationService.getConversation(new Callback<Conversation>() {
                    @Override
                    public void onSuccess(Conversation conversation) {
                        com.taobao.message.service.inter.conversation.model.Conversation _conversation = WKConversationConverter.wkConversation2Conversation(conversation, false);
                        ConversationService conversationService = GlobalContainer.getInstance().get(DataSDKService.class, identity, accountType).getConversationService();
                        if (conversationService != null) {
                            // Posts the delete event with the converted conversation as a
                            // one-element list; this is skipped when the data SDK has no
                            // conversation service, but the callback still reports success.
                            conversationService.postEvent(Event.obtain(ConversationConstant.Event.CONVERSATION_DELETE_EVENT_TYPE, null,
                                    Arrays.asList(_conversation)));
                        }
                        if (dataCallback != null) {
                            dataCallback.onData(true);
                            dataCallback.onComplete();
                        }
                    }

                    // A failed lookup still reports true, because the removal already succeeded;
                    // only the delete event is not posted.
                    public void onException(String s, String s1) {
                        if (dataCallback != null) {
                            dataCallback.onData(true);
                            dataCallback.onComplete();
                        }
                    }

                    @Override
                    public void onProgress(Conversation conversation, int i) {

                    }
                }, cid);
            }

            // Removal failed: the SDK's two strings are passed on as the error code and message.
            public void onException(String s, String s1) {
                if (dataCallback != null) {
                    dataCallback.onError(s, s1, null);
                }
            }

            @Override
            public void onProgress(Void aVoid, int i) {

            }
        }, new String[]{cid});
    }

    /**
     * Guard for callers of the other DataCallback type: returns true and reports error "-1" when
     * the engine is not initialized, and false otherwise without touching the callback.
     */
    public static boolean checkWuKongNotAvailable(com.taobao.message.service.inter.tool.callback.DataCallback dataCallback) {
        if (!IMEngine.isInitialized()) {
            if (dataCallback != null) {
                dataCallback.onError("-1", errorMsg, null);
            }
            return true;
        }
        return false;
    }

    public static void setIWukongInitListener(IWukongInitListener l) {
        mIWukongInitListener = l;
    }

    public static class DingTalkIMUtils {
        /**
         * Both keys are stored per user through withUser, so each account has its own whitelist
         * time and status.
         */
        private static final String KEY_WHITELIST_TIME = "dingtalk_whitelist_tm";
        private static final String KEY_WHITELIST_STATUS = "dingtalk_whitelist_st";
        /**
         * 86,400,000 ms is 24 hours, the age after which a false whitelist status is requested
         * again.
         */
        private static final long MIN_REQ_INTERVAL = 86400000l;

        /**
         * Overload with force false: an unavailable result never logs out.
         */
        public static void setDingTalkAvailable(String identifier, String accountType, String userId, boolean available, final OperationResultListener listener, boolean isNeedInitWukong) {
            setDingTalkAvailable(identifier, accountType, userId, available, false, listener, isNeedInitWukong);
        }


        public static void setDingTalkAvailable(String identifier, String accountType, String userId, boolean available, final boolean force, final OperationResultListener listener, boolean isNeedInitWukong) {
            if (MessageLog.isDebug()) {
                MessageLog.d(TAG, "beta", "DingTalk " + available);
            }
            // Stores the time and status before acting, because init calls shouldEnable, which
            // reads this status; storing true first lets init pass the whitelist check.
            PrefsTools.getInstance().init(SysUtil.getApplication());
            PrefsTools.getInstance().putLong(withUser(KEY_WHITELIST_TIME, userId), TimeStamp.getCurrentTimeStamp());
            PrefsTools.getInstance().putBoolean(withUser(KEY_WHITELIST_STATUS, userId), available);
            if (available) {
                if (!IMEngine.isInitialized()) {
                    // isNeedInitWukong becomes init's fromApplication argument.
                    init(identifier, accountType, userId, isNeedInitWukong);
                }
                login(identifier, accountType, userId, force, listener);
            } else if (force && IMEngine.isInitialized()) {
                logout(userId, null);
            }
        }

        public static void reset(String userId) {
            PrefsTools.getInstance().init(SysUtil.getApplication());
            // Zeroing the time makes the next check with a false status send a new request; a
            // cached true status is not touched, so it stays true.
            PrefsTools.getInstance().putLong(withUser(KEY_WHITELIST_TIME, userId), 0l);
        }

        public static boolean isDingTalkAvailable(String identifier, String accountType, String userId, boolean tryLogin, final OperationResultListener<Long, Void> listener, boolean requestIfNeeded) {
            // With the whitelist switch off, every user counts as available and nothing is read or
            // requested.
            if (!shouldCheckWhite()) {
                return true;
            }
            PrefsTools.getInstance().init(Env.getApplication());
            long lastTimestamp
                    = PrefsTools.getInstance().getLong(withUser(KEY_WHITELIST_TIME, userId), 0l);
            boolean status = PrefsTools.getInstance().getBoolean(withUser(KEY_WHITELIST_STATUS, userId), false);
            //白名单24小时失效
            long interval = System.currentTimeMillis() - lastTimestamp;
            if (MessageLog.isDebug()) {
                MessageLog.d(TAG, "isDingTalkAvailable status: " + status + " interval" + interval);
            }
            // A cached true is returned whatever its age. A false status is re-requested when the
            // time is zero (never stored or reset), in the future (interval <= 0), or at least 24
            // h old; e.g. an interval of 82,800,000 ms (23 h) returns false without a request,
            // while 86,400,000 ms sends one.
            if (!status && (lastTimestamp == 0 || interval <= 0 || interval >= MIN_REQ_INTERVAL)) {
                if (requestIfNeeded) {
                    requestWhiteList(identifier, accountType, userId, tryLogin, listener);
                }
                return false;
            }
            return status;
        }

        /**
         * force here is the tryLogin value of the caller, which decides both login forcing and
         * logout on failure.
         */
        private static void requestWhiteList(final String identifier, final String accountType, final String userId, final boolean force, final OperationResultListener<Long, Void> listener) {
            MessageLog.e(TAG, "requestWhiteList");
            final MtopRequest mtopRequest = new MtopRequest();
            mtopRequest.setApiName("mtop.dingtalk.member.queryWhiteList");
            mtopRequest.setVersion("1.0");
            CMRemoteBusiness.build(mtopRequest, Env.getTTID())
                    .registerListener(new IRemoteBaseListener() {
                        @Override
                        public void onSystemError(int id, MtopResponse mtopResponse, Object o) {
                            MessageLog.e(TAG, "requestWhiteList ", id + " failed ");
                            // Zeroing the time makes the next check retry at once instead of
                            // waiting 24 h; PrefsTools is already initialized because
                            // isDingTalkAvailable always runs before a request.
                            PrefsTools.getInstance().putLong(withUser(KEY_WHITELIST_TIME, userId), 0);
                            if (force) {
                                if (IMEngine.isInitialized()) {
                                    WuKongAccessor.logout(userId, null);
                                }
                            }
                        }

                        @Override
                        public void onSuccess(int id, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                            MessageLog.e(TAG, "requestWhiteList onSuccess " + id);
                            try {
                                JSONObject result = mtopResponse.getDataJsonObject();
                                if (result != null) {
                                    // optBoolean yields false when "result" is missing or not a
                                    // boolean, so such a reply is stored as not whitelisted and is
                                    // not asked again for 24 h; init is passed false for
                                    // isNeedInitWukong.
                                    boolean whiteRes = result.optBoolean("result");
                                    setDingTalkAvailable(identifier, accountType, userId, whiteRes, force, listener, false);
                                    MessageLog.e(TAG, "requestWhiteList onSuccess result " + whiteRes);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                MessageLog.e(TAG, "requestWhiteList parse failed", "" + id);
                            }
                        }

                        @Override
                        public void onError(int id, MtopResponse mtopResponse, Object o) {
                            MessageLog.e(TAG, "requestWhiteList ", id + " failed ");
                            // Like a system error this zeroes the time for an immediate retry, but
                            // it never logs out; in neither failure path is the listener called.
                            PrefsTools.getInstance().putLong(withUser(KEY_WHITELIST_TIME, userId), 0);
                        }
                    })
                    .startRequest();
        }

        private static String withUser(String key, String userId) {
            // e.g. "dingtalk_whitelist_st" and "123" give "dingtalk_whitelist_st#123"; a null
            // userId gives the key suffix "#null".
            return key + "#" + userId;
        }

        public static boolean shouldCheckWhite() {
            // Defaults to "1", so the whitelist is checked unless Orange sets another value.
            String enabled = OrangeConfig.getInstance().getConfig(MSG_FUNCTION_GROUP_NAME, CONF_WHITE, "1");
            return "1".equals(enabled);
        }
    }
}
