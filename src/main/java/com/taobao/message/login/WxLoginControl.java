/*
 * Logs the current account into the IM service through a chain of credential sources: a locally
 * stored token first, then a token applied for through the login state adapter, then a token
 * fetched by an mtop request, each fallback started from the previous source's failure callback. A
 * lazily created singleton holds the shared state: the static in-progress flag, the
 * credential-source marker mCurrentWxPwdType, the last built LoginParam, and a main-looper Handler
 * that carries both delayed login messages and the 120-second timeout runnable. Attempts start
 * from connectivity broadcasts, NetworkManager change callbacks, delayed handler messages or
 * direct wxLogin calls. The login itself runs as a background task under a lock, and results are
 * reported through performWxLoginSucceed or performWxLoginFailed, which record monitoring events
 * and reset the flag and marker.
 */
package com.taobao.message.login;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.mobileim.account.kit.ConfigManager;
import com.alibaba.mobileim.common.WxConstant;
import com.alibaba.mobileim.common.WxConstant.WXOnLineState;
import com.alibaba.mobileim.common.WxConstant.WXPwdType;
import com.alibaba.mobileim.common.config.ConfigCenter;
import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.alibaba.mobileim.common.utils.WXUtil;
import com.alibaba.mobileim.wxlib.utils.SysUtil;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.account.ILoginStateAdapter;
import com.taobao.message.account.bc.login.ILoginCallBack;
import com.taobao.message.account.bc.login.LoginParam;
import com.taobao.message.account.bc.login.LogonInfo;
import com.taobao.message.account.bc.login.WWLoginServiceManager;
import com.taobao.message.init.provider.TaoIdentifierProvider;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.callback.CallBack1;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.network.NetworkManager;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ProcessUtil;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.util.ConfigCenterManager;
import com.taobao.message.wangxin.business.mtop.wxssologin.LoginWxSsoLoginRequest;
import com.taobao.message.wangxin.business.mtop.wxssologin.LoginWxSsoLoginResponse;
import com.taobao.message.wangxin.business.mtop.wxssologin.LoginWxSsoLoginResponseData;
import com.taobao.message.wangxin.constant.WangxinConstants;
import com.taobao.message.wangxin.util.WXUtils;
import com.taobao.message.wangxin.util.WangxinTestUtil;
import com.taobao.statistic.TBS;
import com.taobao.tao.log.TLog;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.util.List;
import java.util.Properties;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Implements Handler.Callback so the MSG_NETWORK_SUCCESS and LOGIN_DELAY messages sent through
 * mSafeHandler come back to handleMessage on the main thread.
 */
public class WxLoginControl implements Handler.Callback{
    private static final String TAG = "WxLoginControl";

    /**
     * The Application returned by Env; the connectivity receiver is registered on it in the
     * constructor and unregistered from it in destroy.
     */
    private Context mContext;

    /** 登录超时时间（毫秒） */
    public static final long LOGIN_TIMEOUT = 120000;

    /** 执行登录动作 */
    public final static int LOGIN_DELAY = 1;
    /**
     * handleMessage tells messages apart by what, so this value and LOGIN_DELAY must stay
     * distinct.
     */
    public static final int MSG_NETWORK_SUCCESS = 0;
    /**
     * Passed as the pushCode argument of performWxLoginFailed when the login call itself reports
     * failure.
     */
    public static final int ON_PUSH_LOGIN_FAIL = 6; // 推送登录失败

    /**
     * Passed as pushCode when a token cannot be obtained or is empty.
     */
    public static final int ON_PUSH_LOGIN_NOPARAM = 11; // 推送登录条件不满足错误码

    /**
     * Preference key cleared, together with WXNICK, on every call to performWxLoginFailed.
     */
    public static final String WXTOKEN = "msg_wxtoken";
    public static final String WXNICK = "msg_nick";
    public static final String WXEXTRA_INFO = "msg_wx_extra_info";
    public static final String WX_LOGIN_SERVER = "msg_wx_login_server_ip";

    /**
     * Guards wxLogin against overlapping attempts. It is set again at each step of the chain and
     * cleared by resetWxLoginStatus, by some early returns, or forcibly by
     * preWxLoginFlagTimeOutCheck once it has been held for more than 5 seconds.
     */
    public static boolean isWxLoginInProgress = false;
    private static WxLoginControl sWxPushMsgManager;

    /**
     * Compared against the error code in performWxLoginFailed; a match starts one more realLogin
     * with the ssoToken type instead of a logout check.
     */
    private final int LOGIN_FAIL_OTHER_ALREADY_LOGIN = 261;

    /**
     * Lock held by WxLoginThread.execute, so only one background task at a time builds loginParam,
     * sets the timeout runnable's type and calls the login service.
     */
    private final Object mObject = new Object();

    /**
     * Updated only from onOtherPlatformLoginStatusChange and read through isPcOnLine; false until
     * a matching entry arrives.
     */
    private boolean pcOnLine = false;

    /**
     * Records which credential source the running attempt uses. onFailed reads it to pick the next
     * fallback, and resetWxLoginStatus returns it to default_type.
     */
    private WxLoginPwdType mCurrentWxPwdType = WxLoginPwdType.default_type;
    /**
     * The parameter object of the most recent WxLoginThread. The failure callback reads its pwd
     * type, and performWxLoginSucceed uses it to choose the per-type success alarm.
     */
    private LoginParam loginParam = null;
    /**
     * Last error code from onFailed, set back to 0 by either success callback; exposed through
     * getLoginErrorCode.
     */
    private int mLoginErrorCode = 0;
    /**
     * Last network type seen while the network was available. It is null until the first such
     * broadcast, so that first broadcast only records the type and schedules nothing.
     */
    public String mNetWorkType;
    /**
     * Set only when wxLogin finds the flag clear, so preWxLoginFlagTimeOutCheck measures how long
     * the flag has been held since the attempt began.
     */
    public static long wxLoginStartTime;
    public Handler mSafeHandler;
    /**
     * Looked up once under "im_cc" in the constructor and may be null; each use checks for null,
     * and a null adapter skips the shopping-session checks entirely.
     */
    private ILoginStateAdapter loginStateAdapter;

    /**
     * A single instance is shared by all attempts, so postDelayed in WxLoginThread and every
     * removeCallbacks act on the same pending timeout. Its pwd type is replaced before each post.
     */
    private Runnable mLoginTimeoutRunnable = new LoginTimeoutRunnable();
    /**
     * Schedules a login only when the network is available and its type differs from the one
     * remembered. For example, a change from one recorded type to another sends
     * MSG_NETWORK_SUCCESS 5000 ms later. handleMessage removes the other pending messages with the
     * same what, so a burst of broadcasts leads to one wxLogin.
     */
    private BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                Application application = Env.getApplication();
                if(NetworkUtil.isNetworkAvailable(application)) {
                    String networkType = NetworkUtil.getNetworkType(application);
                    if(mNetWorkType != null && !mNetWorkType.equals(networkType)) {
                        // Recreated on the main looper if null, so the send below always has a
                        // handler.
                        if(mSafeHandler==null){
                            mSafeHandler = new Handler(Looper.getMainLooper(),WxLoginControl.this);
                        }
                        // The delay postpones the attempt; handleMessage checks availability again
                        // before logging in.
                        mSafeHandler.sendEmptyMessageDelayed(MSG_NETWORK_SUCCESS, 5000);
                    }
                    // Stored only while the network is available, so an outage does not reset it;
                    // reconnecting on the same type as before triggers nothing here.
                    mNetWorkType = networkType;
                }
            }
        }
    };

    /**
     * Besides the receiver, installs one ConnectionConfigManager both as ConfigManager's
     * connection config provider and as a ConfigCenter listener under "tb_android". It also
     * subscribes to NetworkManager; only the receiver is undone by destroy.
     */
    private WxLoginControl() {
        mContext = Env.getApplication();
        mSafeHandler = new Handler(Looper.getMainLooper(),this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(mNetworkStateReceiver, intentFilter);
        ConnectionConfigManager connectionConfig = new ConnectionConfigManager();
        ConfigManager.getInstance().setConnectionConfigProvider(connectionConfig);
        ConfigCenter.getInstance().register(connectionConfig, "tb_android");
        // If the container has no adapter at this point, the field stays null for the singleton's
        // lifetime.
        loginStateAdapter = GlobalContainer.getInstance().get(ILoginStateAdapter.class,TaoIdentifierProvider.getIdentifier(), "im_cc");
        NetworkManager.getInstance().addNetworkChangeListener(new NetworkManager.INetworkChangeListener(){
            @Override
            public void onNetworkChanged(boolean isNetworkAvailable, int networkType) {
                if(networkType != 0) {// 有网络时，未登录则自动登录
                    // The "im_bc" adapter is looked up on every change. wxLogin runs at once,
                    // without the receiver's delay, whenever that adapter is missing or reports
                    // not logged in. If both this path and the receiver fire for one change, the
                    // in-progress flag makes the later wxLogin return false.
                    ILoginStateAdapter temp = GlobalContainer.getInstance().get(ILoginStateAdapter.class,TaoIdentifierProvider.getIdentifier(), "im_bc");
                    if(temp == null || !temp.isLogin(TaoIdentifierProvider.getIdentifier(), "im_bc")){
                        wxLogin();
                    }
                }
            }
        });
    }

    /**
     * Env.getApplication() must already return the application before the first call, because the
     * constructor registers the receiver on it.
     */
    public static WxLoginControl getInstance() {
        if(sWxPushMsgManager == null) {
            synchronized (WxLoginControl.class) {
                if(sWxPushMsgManager == null)
                    sWxPushMsgManager = new WxLoginControl();
            }
        }
        return sWxPushMsgManager;
    }

    /**
     * Only the broadcast receiver is released; the NetworkManager listener and the singleton
     * remain. A second call makes unregisterReceiver throw IllegalArgumentException, which is
     * caught and logged.
     */
    public void destroy() {
        try{
            mContext.unregisterReceiver(mNetworkStateReceiver);
        }catch (Exception e){
            MessageLog.e(TAG, e.getMessage());
        }
    }

    /**
     * 登录旺信
     */
    public boolean wxLogin() {
        // The stale check runs before the flag is read, so a flag left set by an attempt that
        // never finished cannot block logins for good. For example, with the flag set at 0 ms, a
        // call at 3000 ms returns false, while a call at 6000 ms sees a gap of 6000 > 5000, clears
        // the flag and proceeds.
        preWxLoginFlagTimeOutCheck();
        if(isWxLoginInProgress) {
            MessageLog.e(TAG, "isWxLoginInProgress true");
            return false;
        }
        // Set before performWxLogin so reentrant triggers see it. On a false result (a
        // precondition failed) it is cleared here; on true, the asynchronous chain is responsible
        // for clearing it.
        isWxLoginInProgress = true;
        boolean res = performWxLogin();
        if(!res){
            isWxLoginInProgress = false;
        }
        return res;
    }

    /**
     * 延迟自动登录旺信
     */
    public void wxAutoLogin() {
        WXUtils.wangxinUT("TaoBaoWangxinLogin_wxAutoLogin");
        // The same skip-strategy check as in performWxLogin and realLogin, applied here before
        // anything is scheduled.
        if(WXUtils.getSkipStrategy() == 2) {
            return;
        }
        // handleMessage drops the other pending LOGIN_DELAY messages before calling wxLogin, so
        // repeated calls within 500 ms produce one attempt.
        mSafeHandler.sendEmptyMessageDelayed(LOGIN_DELAY, 500);
    }

    public boolean isPcOnLine() {
        return pcOnLine;
    }

    /**
     * Stamps the start time only while the flag is clear. Steps that set the flag elsewhere
     * (getHavanaTokenAndLogin, realLogin) do not refresh the stamp, so the 5-second limit counts
     * from the wxLogin call.
     */
    private void preWxLoginFlagTimeOutCheck() {
        if(Env.isDebug() && MessageLog.isDebug()) {
            MessageLog.d(TAG, "isInProgress = " + isWxLoginInProgress);
        }
        if(!isWxLoginInProgress) {
            wxLoginStartTime = System.currentTimeMillis();
            if(Env.isDebug() && MessageLog.isDebug()) {
                MessageLog.d(TAG, "start record time of patching wxlogin");
            }
        } else {
            long tmp = System.currentTimeMillis();
            long timeGap = tmp - wxLoginStartTime;
            if(Env.isDebug() && MessageLog.isDebug()) {
                MessageLog.d(TAG, "wxLoginStartTime=" + wxLoginStartTime + ", timeGap=" + timeGap);
            }
            // The comparison is strict: a gap of exactly 5000 ms keeps the flag.
            if(timeGap > 5 * 1000) {
                isWxLoginInProgress = false;
                if(Env.isDebug() && MessageLog.isDebug()) {
                    MessageLog.d(TAG, "isInProgress status timeout, force set false");
                }
            }
        }
    }

    /**
     * 检查登录条件并发起登录
     */
    public boolean performWxLogin() {
        // Checks run in a fixed order: network, shopping session versus local token, IM login
        // state, account presence, skip strategy; only then is a credential source chosen. A true
        // result means an attempt was started, not that login succeeded.
        MessageLog.i(TAG, "start sso login, isWxLoginInProgress=" + isWxLoginInProgress);
        if(!NetworkUtil.isNetworkAvailable(Env.getApplication())){
            MessageLog.e(TAG, "network error");
            return false;
        }
        // 业务前置条件判断
        String wxTokenLocal = getWxTokenLocal();
        // When the adapter reports no "im_cc" session, login may continue only with a non-empty
        // local token.
        if(loginStateAdapter != null && !loginStateAdapter.isLogin(TaoIdentifierProvider.getIdentifier(), "im_cc")) {
            if(TextUtils.isEmpty(wxTokenLocal)){
                MessageLog.e(TAG, "taobao is not logined and wxToken is empty");
                return false;
            }else{
                MessageLog.e(TAG, "taobao is not logined but wxToken is not empty");
            }
        }
        IAccount basicAccount = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
        // An account already logged in under "im_bc" returns false, so wxLogin clears the flag
        // again.
        if(basicAccount != null && basicAccount.isLogin(TaoIdentifierProvider.getIdentifier(), "im_bc")) {
            MessageLog.e(TAG, "wx isLoginSuccess don't need login");
            return false;
        }

        if(basicAccount == null) {
            MessageLog.e(TAG, "account is null, identifier:"+TaoIdentifierProvider.getIdentifier());
            return false;
        }
        // An empty nick is only logged here; realLogin rejects an empty userId later.
        String userId = basicAccount.nick();
        if(TextUtils.isEmpty(userId)){
            MessageLog.e(TAG, "identifier:"+TaoIdentifierProvider.getIdentifier());
        }
        if(WXUtils.getSkipStrategy() == 2) {
            // 服务端返回im模块bind错误
            MessageLog.e(TAG, "server bind error");
            return false;
        }

        // The local token is preferred. Marking the source local_token_login makes a token failure
        // in onFailed fall back to getHavanaTokenAndLogin rather than ending the chain.
        if(!TextUtils.isEmpty(wxTokenLocal)) {
            if(Env.isDebug() && MessageLog.isDebug()) {
                MessageLog.d(TAG, "get local wxToken, nick: " + userId);
            }

            int pwdTypeValue = WxConstant.WXPwdType.token.getValue();
            mCurrentWxPwdType = WxLoginPwdType.local_token_login;
            // realLogin's boolean is not passed on; performWxLogin returns true whenever it
            // reaches this point.
            realLogin(userId, wxTokenLocal, pwdTypeValue);
        } else {
            if(Env.isDebug() && MessageLog.isDebug()) {
                MessageLog.d(TAG, "do not get local wxToken, nick: " + userId);
            }

            getHavanaTokenAndLogin();
        }

        return true;
    }

    /**
     * Asks the adapter asynchronously for a token and logs in with it as havana_token. A failure
     * of type "AUTO_LOGIN_FAIL" ends the chain; any other failure or exception moves on to
     * getWxLoginTokenAndLogin.
     */
    public void getHavanaTokenAndLogin() {
        if(Env.isDebug() && MessageLog.isDebug()) {
            MessageLog.d(TAG, "applyToken");
        }
        // Set here as well because this method is also entered from onFailed, right after
        // performWxLoginFailed has cleared the flag.
        isWxLoginInProgress = true;
        try {
            if(loginStateAdapter != null) {
                loginStateAdapter.applyToken(new CallBack1<String>() {

                    @Override
                    public void onSucess(String token) {
                        // Test hooks from WangxinTestUtil: one forces the failure path, the other
                        // replaces the received token with a configured value.
                        if(WangxinTestUtil.isHavanaTokenGetFailedTrigger()){
                            onFail("MsgCenterTestUtils","isHavanaTokenGetFailedTrigger");
                            return;
                        }
                        if(!TextUtils.isEmpty(WangxinTestUtil.getHavanaTokenInvalidValue())){
                            token = WangxinTestUtil.getHavanaTokenInvalidValue();
                        }
                        // The marker is set before realLogin, so a later onFailed reports and
                        // routes this attempt as a havana token login.
                        mCurrentWxPwdType = WxLoginPwdType.havana_token_login;
                        int pwdTypeValue = WxConstant.WXPwdType.havana_token.getValue();
                        TLog.loge(TAG, TaoIdentifierProvider.getIdentifier()+" get havanaToken success, pwdtype= " + pwdTypeValue);
                        AppMonitor.Alarm.commitSuccess("wangxin", "havanaTokenGet");
                        // 用 havanatoken 登录王信
                        realLogin(AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier()).nick(), token, pwdTypeValue);
                    }

                    @Override
                    public void onFail(String typeName, String msg) {
                        // 登陆失败
                        TLog.loge(TAG, "get havanaToken failed:" + typeName + "|" + msg);
                        // "AUTO_LOGIN_FAIL" is recorded as an offline failure with
                        // ON_PUSH_LOGIN_NOPARAM and nothing else is tried. Any other type is
                        // recorded without the wx_login alarm and falls through to the mtop token;
                        // that call sets the flag again after the failure handler reset it.
                        if("AUTO_LOGIN_FAIL".equals(typeName)){
                            performWxLoginFailed(-9994, WXPwdType.havana_token, true, ON_PUSH_LOGIN_NOPARAM, WxLoginPwdType.havana_token_get,typeName,msg);
                        }else {
                            performWxLoginFailed(-9994, WXPwdType.havana_token, false, -1, WxLoginPwdType.havana_token_get, typeName,msg);
                            getWxLoginTokenAndLogin();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // 登陆失败
            TLog.loge(TAG, "get havanaToken Exception:" + e.getMessage());
            // An exception thrown synchronously by applyToken is recorded only as a havanaTokenGet
            // alarm, without performWxLoginFailed, and the flag stays set through the mtop retry.
            AppMonitor.Alarm.commitFail("wangxin", "havanaTokenGet", "0", e.getMessage());
            getWxLoginTokenAndLogin();
        }
    }
    /**
     * The last fallback in the chain. It requests a token over mtop and, on success, logs in with
     * it as the token type. Each failure path reports through performWxLoginFailed and starts no
     * further retry.
     */
    public void getWxLoginTokenAndLogin() {
        // 用 wxtoken 登录王信，先使用 mtop 接口获取 wxtoken
        isWxLoginInProgress = true;
        TLog.logd(TAG, "login by wxtoken:");
        LoginWxSsoLoginRequest request = new LoginWxSsoLoginRequest();
        CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID()).registeListener(new IRemoteBaseListener() {

            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo mtopBaseOutDo,
                    Object requestObject) {
                try {
                    // A missing response body is reported as -9991 with null type and marker, so
                    // neither the wx_login alarm (isOffLine is false) nor a per-source alarm is
                    // recorded.
                    if(mtopBaseOutDo == null) {
                        performWxLoginFailed(-9991, null, false, -1, null,null,null);
                        return;
                    }
                    // The cast relies on the response class passed to startRequest; any exception
                    // here or in realLogin is caught below and reported like missing data.
                    LoginWxSsoLoginResponseData data = ((LoginWxSsoLoginResponse) mtopBaseOutDo).getData();
                    TLog.logd(TAG, "get wxloginToken");
                    TLog.loge(TAG, "get wxlogintoken :" + data);
                    if(data != null) {
                        AppMonitor.Alarm.commitSuccess("wangxin", "wangxinTokenGet");
                        TLog.loge(TAG, "wx getWxLoginTokenAndLogin : token received");
                        mCurrentWxPwdType = WxLoginPwdType.mtop_token_login;
                        // The marker mtop_token_login means that if this token is then rejected,
                        // onFailed takes the branch that ends the chain instead of retrying with a
                        // havana token.
                        realLogin(AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier()).nick(), data.getToken(), WxConstant.WXPwdType.token.getValue());
                    } else {
                        performWxLoginFailed(-9991, WXPwdType.token, true, ON_PUSH_LOGIN_NOPARAM, WxLoginPwdType.mtop_token_get, "0","旺信wxtoken获取失败;");
                    }
                } catch (Exception e) {
                    // 回调参数 错误，登陆失败
                    TLog.loge(TAG, "login by wxtoken error:" + e.getMessage());
                    performWxLoginFailed(-9991, WXPwdType.token, true, ON_PUSH_LOGIN_NOPARAM, WxLoginPwdType.mtop_token_get, "0","旺信wxtoken获取失败;");
                    TLog.loge(TAG, "wx token login exception:", e);
                }
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object requestObject) {
                TLog.loge(TAG, "get wxloginToken err=" + requestType);
                // The request type is used as the error code and appended to the monitoring
                // message.
                performWxLoginFailed(requestType, WXPwdType.token, true, ON_PUSH_LOGIN_NOPARAM, WxLoginPwdType.mtop_token_get, "0","旺信wxtoken获取失败;"+requestType);
            }

            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestObject) {
                TLog.logd(TAG, "get wxloginToken systemErr");
                performWxLoginFailed(-9992, WXPwdType.token, true, ON_PUSH_LOGIN_NOPARAM, WxLoginPwdType.mtop_token_get,"0","旺信wxtoken获取失败;"+requestType);
                TLog.loge(TAG, "wx getwxtoken system error");
            }
        }).setBizId(WangxinConstants.BIZ_ID).startRequest(LoginWxSsoLoginResponse.class);
        TLog.loge(TAG, "get wxtoken and login");
    }

    /**
     * Returns an empty string when there is no account. Otherwise it looks up the stored token by
     * the nick with AccountUtils.addCnTaobaoPrefix applied, the same form WxLoginThread uses for
     * the login user id.
     */
    private String getWxTokenLocal() {
        String wxTokenLocal = "";
        IAccount basicAccount = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
        // 尝试先本地获取一下
        if(basicAccount == null) {
            return wxTokenLocal ;
        }
        wxTokenLocal = WXUtil.getWXToken(AccountUtils.addCnTaobaoPrefix(AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier()).nick()));
        return wxTokenLocal;
    }

    /**
     * 实际上的真正登录动作
     */
    public boolean realLogin(final String userId, String password, final int type) {
        // The flag is set before the checks. The early returns below do not clear it, so it is
        // released by wxLogin's false path, a later reset, or the 5-second staleness check.
        isWxLoginInProgress = true;
        // 再次check
        if(TextUtils.isEmpty(userId) || WXUtils.getSkipStrategy() == 2) {
            MessageLog.e(TAG, "userId:" + userId + ", strategy:" + WXUtils.getSkipStrategy());
            return false;
        }

        if(Env.isDebug() && MessageLog.isDebug()) {
            MessageLog.d(TAG, "login:userId=" + userId + ";type=" + type);
        }
        TLog.loge(TAG, "login: userId=" + userId + "|type=" + type);

        // With no valid "im_cc" session, the adapter is asked to log in and this IM attempt is
        // abandoned.
        if(loginStateAdapter != null && !loginStateAdapter.isLogin(TaoIdentifierProvider.getIdentifier(), "im_cc")){
            TLog.loge(TAG,"taobao login session invalid");
            loginStateAdapter.login(true);
            return false;
        }
        TLog.loge(TAG, "start wxloginthread");
        // Returns true once the task is handed to Coordinator; the outcome arrives later through
        // the login callbacks.
        Coordinator.doBackGroundTask(new WxLoginThread(userId, password, type));
        return true;
    }

    /**
     * Posted by WxLoginThread for LOGIN_TIMEOUT ms. When it fires, an account already logged in
     * only clears the flag. A havana_token attempt logs out and moves to the mtop token; a token
     * attempt logs out; any other type, or an unknown value, does nothing.
     */
    class LoginTimeoutRunnable implements Runnable {

        /**
         * Stays -1 until a non-null type is set. A null argument keeps the previous value, so the
         * type from an earlier attempt survives if WxLoginThread could not resolve the new one.
         */
        private int pwdTypeValue = -1;

        public void setLoginPwdType(WXPwdType pwdType) {
            if(pwdType != null) {
                pwdTypeValue = pwdType.getValue();
            }

        }

        @Override
        public void run() {
            TLog.loge(TAG, "start run");
            IAccount basicAccount = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
            if(basicAccount != null && basicAccount.isLogin(TaoIdentifierProvider.getIdentifier(), "im_bc")) {
                TLog.loge(TAG, "login success no need timeout");
                isWxLoginInProgress = false;
                return;
            }
            WXPwdType curPwdType = null;
            try {
                // Any exception from the lookup leaves curPwdType null, and the checks below are
                // then skipped.
                curPwdType = WXPwdType.valueOf(pwdTypeValue);
            } catch (Exception e) {
                MessageLog.e(TAG, "pwdType value error:" + pwdTypeValue);
            }
            if(curPwdType != null) {
                if(curPwdType.equals(WXPwdType.havana_token)) {
                    performWxLoginTimeout(curPwdType);
                    getWxLoginTokenAndLogin();
                } else if(curPwdType.equals(WXPwdType.token)) {
                    if(mCurrentWxPwdType.equals(WXPwdType.havana_token)) {
                        performWxLoginTimeout(curPwdType);
                        getHavanaTokenAndLogin();
                    } else {
                        performWxLoginTimeout(curPwdType);
                    }

                }
            }
        }

    }

    /**
     * Background task created by realLogin. It builds loginParam, checks the password against the
     * type, posts the timeout, commits the start event and calls the login service. Its callback
     * routes failures to the next credential source.
     */
    class WxLoginThread extends BaseRunnable {

        String userId;
        String password;
        int type;

        public WxLoginThread(String userId, String password, int type) {
            this.userId = userId;
            this.password = password;
            this.type = type;
        }

        @Override
        public void execute() {
            TLog.loge(TAG, "start run");
            synchronized (mObject) {
                Properties properties = new Properties();
                // An empty nick is recorded as an empty string in the start event.
                properties.put(
                        "nick",
                        TextUtils.isEmpty(AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier()).nick()) ? "" :
                                AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier()).nick());

                loginParam = new LoginParam();
                loginParam.setLoginUserId(AccountUtils.addCnTaobaoPrefix(userId));
                loginParam.setPassword(password);
                loginParam.setImVersion(SysUtil.getIMVersion());
                loginParam.setPwdType(WXPwdType.valueOf(type));
                if(Env.isDebug() && MessageLog.isDebug()) {
                    MessageLog.d(TAG, "login userId:" + userId);
                }
                TLog.loge(TAG, "wx login type = " + type);
                WXPwdType curPwdType = null;
                try {
                    curPwdType = WXPwdType.valueOf(type);
                } catch (Exception e) {
                    MessageLog.e(TAG, "pwd type value error:" + type);
                }
                ((LoginTimeoutRunnable) mLoginTimeoutRunnable).setLoginPwdType(curPwdType);
                // Per-type rules: token requires a password and otherwise reports -9993 through
                // performWxLoginFailed; trust_token accepts an empty one; havana_token with an
                // empty password only clears the flag; any other type needs a password and is
                // labelled "password".
                if(type == WXPwdType.token.getValue()) {
                    if(TextUtils.isEmpty(password)) {
                        performWxLoginFailed(-9993, WXPwdType.token, true, ON_PUSH_LOGIN_NOPARAM, mCurrentWxPwdType, "","");
                        TLog.loge(TAG, "password empty");
                        return;
                    } else {
                        properties.put("loginType", "wxtoken");
                    }
                } else if(type == WXPwdType.trust_token.getValue()) {
                    MessageLog.e(TAG, "login by trusttoken:");
                    properties.put("loginType", "trustToken");
                } else if(type == WXPwdType.havana_token.getValue()) {
                    if(TextUtils.isEmpty(password)) {
                        TLog.loge(TAG, "type havana_token, but havanatoken is empty");
                        isWxLoginInProgress = false;
                        return;
                    } else {
                        if(MessageLog.isDebug()) {
                            MessageLog.d("wxloginthread", "use havanaToken login");
                        }
                        properties.put("loginType", "havanaToken");
                    }
                } else {
                    if(TextUtils.isEmpty(password)) {
                        TLog.loge(TAG, "no match type, password is empty");
                        isWxLoginInProgress = false;
                        return;
                    }
                    properties.put("loginType", "password");
                }

                // An exception anywhere from the event commit through the login call cancels the
                // timeout and clears the flag, without a failure event.
                try {
                    String processName = ProcessUtil.getCurProcessName(Env.getApplication());
                    if(!TextUtils.isEmpty(processName)) {
                        properties.put("process", processName);
                    }
                    IAccount basicAccount = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
                    if(basicAccount != null && basicAccount.isLogin(TaoIdentifierProvider.getIdentifier(), "im_bc")) {
                        properties.put("loginstatus", true);
                    } else {
                        properties.put("loginstatus", false);
                    }

                    TBS.Ext.commitEvent("TaoBaoWangxinLogin_startLogin", properties);

                    // Posted before the login call, so whichever callback arrives can cancel it
                    // through resetWxLoginStatus; if none does within 120000 ms,
                    // LoginTimeoutRunnable runs.
                    mSafeHandler.postDelayed(mLoginTimeoutRunnable, LOGIN_TIMEOUT);
                    MessageLog.e(TAG, "----start login impl----");
                    WWLoginServiceManager.getInstance(TaoIdentifierProvider.getIdentifier(), "im_bc").login(loginParam, new ILoginCallBack() {
                        @Override
                        public void onFailed(int errorCode, String errorString) {
                            // Also read through getLoginErrorCode until the next success clears
                            // it.
                            mLoginErrorCode = errorCode;
                            WXPwdType mWxPwdType = loginParam.getPwdType();
                            TLog.logd(TAG, "onFail: errorCode=" + errorCode + ", pwdType="
                                    + (mWxPwdType == null ? "" : mWxPwdType.getValue()));
                            // These three codes end the chain with ON_PUSH_LOGIN_FAIL, whatever
                            // the credential type.
                            if(errorCode == 7 || errorCode == 8 || errorCode == 3) {
                                performWxLoginFailed(errorCode, mWxPwdType, true, ON_PUSH_LOGIN_FAIL, mCurrentWxPwdType, "","");
                            } else {
                                // Example trace for another error code: a local token fails (type
                                // token, marker local_token_login), so a havana token is applied
                                // for. If that fails (type havana_token), the mtop token is
                                // fetched. If that fails too (marker mtop_token_login), the chain
                                // ends as an offline failure. Types other than these two are only
                                // logged, with no failure handling or retry.
                                if(mWxPwdType != null) {
                                    if(mWxPwdType.equals(WxConstant.WXPwdType.havana_token)) {
                                        // HT登陆失败后直接获取WT登陆
                                        performWxLoginFailed(errorCode, mWxPwdType, false, -1, mCurrentWxPwdType, "","");
                                        TLog.logd(TAG, "havana_token login fail,use wxtoken login");
                                        getWxLoginTokenAndLogin();
                                    } else if(mWxPwdType.equals(WxConstant.WXPwdType.token)) {
                                        if(mCurrentWxPwdType.equals(WxLoginPwdType.local_token_login)) {
                                            // 用localtoken登录失败后，马上获取havanatoken登录
                                            performWxLoginFailed(errorCode, mWxPwdType, false, -1, mCurrentWxPwdType, "","");
                                            getHavanaTokenAndLogin();
                                        } else {// mtop获取的wxtoken登录失败
                                            performWxLoginFailed(errorCode, mWxPwdType, true, ON_PUSH_LOGIN_FAIL, mCurrentWxPwdType, "","");
                                        }
                                    } else {
                                        TLog.logd(TAG, "login failed: pwdType=" + mWxPwdType.getValue());
                                    }
                                }
                            }

                            // Error code -1001 switches WXUtils.degrade2H5 on; both success
                            // callbacks switch it off again.
                            if(errorCode == -1001) {
                                WXUtils.degrade2H5(true);
                            }
                            // The listener is looked up by class alone and notified after the
                            // internal handling, with code "00003" and the account's long nick.
                            ILoginListener imListener = GlobalContainer.getInstance().get(ILoginListener.class);
                            if(imListener != null){
                                imListener.onLoginFailed("00003", AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier()).getLongNick(),errorString);
                            }
                        }

                        @Override
                        public void onSuccess(String userId, String userNick) {
                            // performWxLoginSucceed cancels the timeout and resets the flag before
                            // the listener is told with "00001".
                            mLoginErrorCode = 0;
                            WXUtils.degrade2H5(false);

                            performWxLoginSucceed(userId, userNick);
                            ILoginListener imListener = GlobalContainer.getInstance().get(ILoginListener.class);
                            if(imListener != null){
                                imListener.onLoginSuccess("00001", userNick);
                            }
                        }

                        @Override
                        public void onReLoginSuccess() {
                            mLoginErrorCode = 0;
                            WXUtils.degrade2H5(false);

                            // Passes nulls, so the success event carries empty userId and nick;
                            // the listener receives the current account's long nick instead.
                            performWxLoginSucceed(null, null);
                            ILoginListener imListener = GlobalContainer.getInstance().get(ILoginListener.class);
                            if(imListener != null){
                                IAccount iAccount = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
                                MessageLog.e("GlobalListenerDispatch","bc onReLoginSuccess");
                                imListener.onLoginSuccess("00001", iAccount.getLongNick());
                            }
                        }

                        @Override
                        public void onLoggingIn() {

                        }

                        @Override
                        public void onLogout() {
                            TLog.logd(TAG, "onLogout");
                        }


                        @Override
                        public void onKickOff(int onKickOff, String arg1, String arg2) {
                            // 被踢下线，退出登录
                            logout();
                            if(Env.isDebug() && MessageLog.isDebug()) {
                                MessageLog.d(TAG, "被踢下线 ：arg1:" + arg1 + " arg1:" + arg2);
                            }
                            ILoginListener imListener = GlobalContainer.getInstance().get(ILoginListener.class);
                            if(imListener != null){
                                IAccount iAccount = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
                                MessageLog.e("GlobalListenerDispatch","bc onKickOff");
                                imListener.onKickOff("00009", iAccount.getLongNick());
                            }
                        }

                        @Override
                        public void onOtherPlatformLoginStatusChange(List<LogonInfo> infoList) {
                            // A null list is ignored. The first entry with appId 6 and devType 0
                            // decides pcOnLine; later entries are skipped, and if none matches the
                            // previous value stays.
                            if(infoList == null) {
                                return;
                            }
                            for(LogonInfo info : infoList) {
                                byte appId = info.getAppId();
                                byte devType = info.getDevType();
                                byte statu = info.getStatus();
                                if(appId == 6 && devType == 0) {
                                    pcOnLine = (statu == WXOnLineState.online.getValue());
                                    break;
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // Cleans up only locally: the timeout is cancelled and the flag cleared, but
                    // no failure event or fallback follows.
                    mSafeHandler.removeCallbacks(mLoginTimeoutRunnable);
                    MessageLog.e(TAG, "login faie:" + e.getMessage());
                    isWxLoginInProgress = false;
                }
            }
        }

    }

    /**
     * Handles a message only when the network is available and the downgrade config equals "0";
     * otherwise it returns false, leaving the message to the Handler's own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // The config is read on every message, so a change takes effect without a restart; the
        // default "0" leaves login enabled.
        String wangwangLoginDemote = ConfigCenterManager.getDownGradeConfig("isWangwangLoginDemote", "0");
        MessageLog.e(TAG, " wangwangLoginDemote is 默认值（0）:" + wangwangLoginDemote);
        //网络变化 触发登录
        if(msg.what == MSG_NETWORK_SUCCESS && NetworkUtil.isNetworkAvailable(Env.getApplication()) && wangwangLoginDemote.equals("0")) {
            // Removes queued messages with the same what, so several network changes or auto-login
            // requests collapse into one wxLogin.
            mSafeHandler.removeMessages(msg.what);
            WXUtils.wangxinUT("TaoBaoWangxinLogin_network_connetct");//统计网络变化
            wxLogin();
            return true;
        } else if(msg.what == LOGIN_DELAY && NetworkUtil.isNetworkAvailable(Env.getApplication()) && wangwangLoginDemote.equals("0")) {
            mSafeHandler.removeMessages(msg.what);
            wxLogin();
            return true;
        }
        return false;
    }

    /**
     * Called from the timeout runnable after its post has already fired, so removeCallbacks only
     * matters for other callers. The flag is left as it is; the callers decide whether to continue
     * the chain.
     */
    public void performWxLoginTimeout(WXPwdType pwdType) {
        mSafeHandler.removeCallbacks(mLoginTimeoutRunnable);
        AppMonitor.Alarm.commitFail("wangxin", "wx_login", "timeout", "旺信登录超时");
        if(Env.isDebug() && MessageLog.isDebug())
            MessageLog.d(TAG, "login timeout");
        if(pwdType != null)
            TLog.loge(TAG, "login timeout, logout, pwdTypeValue = " + pwdType.getValue());
        logout();
    }

    /**
     * 旺信下线
     */
    public void logout() {
        // Uses the same identifier and "im_bc" namespace as the login call, so it ends the session
        // started by WxLoginThread.
        WWLoginServiceManager.getInstance(TaoIdentifierProvider.getIdentifier(), "im_bc").logout();
    }



    /**
     * 统一处理登录失败的情况
     */
    public void performWxLoginFailed(int errorCode, WXPwdType wxPwdType, boolean isOffLine, int pushCode, WxLoginPwdType mCurrentWxPwdType, String monitorPoint, String errorMsg) {
        try {
            Properties properties = new Properties();
            properties.put("errorCode", errorCode); // 错误码
            // The account must exist; an exception here is caught, and the finally block still
            // resets the status.
            properties.put(
                    "nick",
                    TextUtils.isEmpty(AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier()).nick()) ? "" :
                            AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier()).nick());
            TBS.Ext.commitEvent("TaoBaoWangxinLogin_fail", properties);
            if(isOffLine) {
                AppMonitor.Alarm.commitFail("wangxin", "wx_login", String.valueOf(errorCode), "旺信登录失败");
            }

            if (mCurrentWxPwdType != null){
                if(mCurrentWxPwdType.equals(WXPwdType.havana_token)){
                    AppMonitor.Alarm.commitFail("wangxin", "havanaTokenLogin", String.valueOf(errorCode), "havanaToken登录失败");
                }else if(mCurrentWxPwdType.equals(WXPwdType.token)){
                    AppMonitor.Alarm.commitFail("wangxin", "wangxinTokenLogin", String.valueOf(errorCode), "旺信token登录失败");
                }else if(mCurrentWxPwdType.equals(WxLoginPwdType.havana_token_get)){
                    AppMonitor.Alarm.commitFail("wangxin", "havanaTokenGet", monitorPoint, errorMsg);
                }else if(mCurrentWxPwdType.equals(WxLoginPwdType.mtop_token_get)){
                    AppMonitor.Alarm.commitFail("wangxin", "wangxinTokenGet", monitorPoint, errorMsg);
                }else{
                    AppMonitor.Alarm.commitFail("wangxin", "otherLogin", String.valueOf(errorCode), "其它登录方式失败");
                }
            }
            TLog.loge(TAG, "wx login failed : " + properties);
            if(Env.isDebug() && MessageLog.isDebug()) {
                MessageLog.d(TAG, "wx login fail code:" + errorCode);
            }
            SharedPreferencesUtil.clearSharedPreferencesByCommit(WXTOKEN);
            SharedPreferencesUtil.clearSharedPreferencesByCommit(WXNICK);
        } catch (Exception e) {
            MessageLog.e(TAG, "performWxLoginFailed exception");
            e.printStackTrace();
        } finally {
            // Runs even if monitoring throws, so the flag is false and the marker default before
            // any caller starts its fallback; the fallback methods set the flag again.
            resetWxLoginStatus();
        }

        // Runs after the reset, so the realLogin here sets the flag again; the retry passes a null
        // password with the ssoToken type. For any other code, WXUtils.needLogout decides whether
        // to log out.
        if(errorCode == LOGIN_FAIL_OTHER_ALREADY_LOGIN) { // 防缠逻辑
            // 用绑定的wxNick尝试再次登录
            if(!TextUtils.isEmpty(AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier()).nick())) {
                realLogin(AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier()).nick(), null, WXPwdType.ssoToken.getValue());
            }
        } else if (WXUtils.needLogout(errorCode)) {
            TLog.loge(TAG, "needlogout code=" + errorCode);
            logout();
        }
    }

    /**
     * 恢复登录状态标记为默认
     */

    private void resetWxLoginStatus() {
        // Together these undo what an attempt leaves pending: the queued timeout, the in-progress
        // flag and the credential-source marker.
        if(mSafeHandler != null && mLoginTimeoutRunnable != null)
            mSafeHandler.removeCallbacks(mLoginTimeoutRunnable);
        isWxLoginInProgress = false;
        mCurrentWxPwdType = WxLoginPwdType.default_type;
    }

    /**
     * 登陆成功需要被调用
     */
    public void performWxLoginSucceed(String userId, String userNick) {
        // Null ids become empty strings in the event. The success alarm is chosen from the last
        // loginParam's type: havana_token, token or other. Any exception is caught, and the
        // finally block always cancels the timeout and resets the flag and marker.
        try {
            Properties properties = new Properties();
            String nick = userNick==null?"":userNick;
            properties.put("userId", userId==null?"":userId);
            properties.put("nick", nick);
            IAccount basicAccount = AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier());
            if(basicAccount != null) {
                properties.put("loginstatus", basicAccount.isLogin(TaoIdentifierProvider.getIdentifier(), "im_bc"));
            } else {
                properties.put("loginstatus", false);
            }
            TBS.Ext.commitEvent("TaoBaoWangxinLogin_success", properties);
            TLog.loge(TAG, "wx login success " + properties.toString());
            if(Env.isDebug() && MessageLog.isDebug()) {
                MessageLog.d(TAG, "wx login success");
            }
            mSafeHandler.removeCallbacks(mLoginTimeoutRunnable);
            AppMonitor.Alarm.commitSuccess("wangxin", "wx_login");
            // Skipped while no WxLoginThread has built a parameter object yet.
            if (loginParam != null){
                if(loginParam.getPwdType().getValue() == WXPwdType.havana_token.getValue()) {
                    AppMonitor.Alarm.commitSuccess("wangxin", "havanaTokenLogin");
                } else if(loginParam.getPwdType().getValue() == WXPwdType.token.getValue()) {
                    AppMonitor.Alarm.commitSuccess("wangxin", "wangxinTokenLogin");
                } else{
                    AppMonitor.Alarm.commitSuccess("wangxin", "otherLogin");
                }
            }
        } catch (Exception e) {
            MessageLog.e(TAG, "performWxLoginSucceed exception");
            e.printStackTrace();
        } finally {
            resetWxLoginStatus();
        }
    }

    /**
     * 0 before any failure and after each successful login; otherwise the code from the latest
     * onFailed.
     */
    public int getLoginErrorCode() {
        return mLoginErrorCode;
    }


}
