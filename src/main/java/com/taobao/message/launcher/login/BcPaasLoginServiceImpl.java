/*
 * Drives login for one identity through the message SDK's LoginService and turns its callbacks
 * into login events posted through onEvent. login() arms a timeout task on the UI handler and
 * starts the SDK login. The SDK then reports progress through the EventListener methods, which
 * update the shared loginStatus string and post matching events. The timeout task, the
 * auth-failure path and an ACCS disconnect listener all act on or cancel that same task, and each
 * decides what to do by reading loginStatus. The time from login() to the first success is
 * committed once per instance.
 */
package com.taobao.message.launcher.login;

import android.os.SystemClock;
import android.util.Log;

import com.taobao.accs.ACCSClient;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.MessageSlSReportHelper;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.util.AccsCallBack;
import com.taobao.message.kit.util.AccsCallbackManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.messagesdkwrapper.messagesdk.login.LoginMgr;
import com.taobao.messagesdkwrapper.messagesdk.login.LoginService;
import com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;
import com.taobao.taobao.message.monitor.helper.LoginFullLinkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BcPaasLoginServiceImpl extends BaseLoginServiceImpl implements LoginService.EventListener {

    private static final String TAG = "BcPaasLogin";

    private LoginService mLoginService;

    /**
     * Current state as a LoginEvent code, or the raw net status number as text for statuses that
     * are not recognized; it starts at IDEL and is read by isLogin, isKickOff and the timeout
     * task.
     */
    private String loginStatus;

    /**
     * Scheduled by startCheckLoginTimeOut. When it runs, a status of LOGIN_SUCCESS counts as a
     * monitoring success; any other status posts LOGIN_TIME_OUT and commits a failure.
     */
    private Runnable mTimeOutRunnable;

    /**
     * Uptime at the most recent login() call that got past its early returns; used to measure the
     * time to the first success.
     */
    private long startLoginTime;

    private final String KEY_PAAS_LOGIN_TIME_OUT = "paas_login_time_out_time";

    /**
     * Set after the first success, so the login duration is committed at most once per instance,
     * even if later reconnects reach status 4 again.
     */
    private boolean isReportLoginTime = false;

    public BcPaasLoginServiceImpl(String identifier, String type) {
        super(identifier, type);
        loginStatus = LoginEvent.IDEL;
        mTimeOutRunnable = new Runnable() {
            private String MODULE = "bcLogin";
            private String monitorPoint = "loginPoint";
            @Override
            public void run() {
                if(TextUtils.equals(loginStatus,LoginEvent.LOGIN_SUCCESS)){
                    ConfigManager.getInstance().getMonitorAdapter().commitSuccess(MODULE,monitorPoint);
                }else {
                    postConnectEvent(LoginEvent.LOGIN_TIME_OUT);
                    ConfigManager.getInstance().getMonitorAdapter().commitFail(MODULE,monitorPoint,"-1","loginTimeOut");
                    // The extra report is sent only when network, foreground state and ACCS
                    // connection all look fine, so a timeout in a poor environment is only logged.
                    if(NetworkUtil.isNetworkAvailable() && !Env.isAppBackground() && isAccsConnected()){
                        MessageSlSReportHelper.loginSlsReport("-10001","login timeout net is ok ","login ");
                        MessageLog.e(TAG,"login timeout ");
                    }else {
                        MessageLog.e(TAG,"login timeout return ");
                    }
                }
            }
        };
        // The SDK login manager is initialized before its LoginService is fetched and this
        // instance is registered as its listener.
        LoginMgr.getInstance(identifier,type).initLoginMgr(null);
        mLoginService = LoginMgr.getInstance(identifier,type).getLoginService();
        mLoginService.addEventListener(this);
        AccsCallbackManager.getInstance().addAccsCallBack(new AccsCallBack() {
            @Override
            public void onConnectChange(ConnectInfo connectInfo) {
                if(connectInfo == null){
                    return;
                }
                // Cancels the pending timeout only when ACCS drops and the network is also gone,
                // then unregisters itself, so only the first such disconnect has any effect.
                if(connectInfo.connected== false &&!NetworkUtil.isNetworkAvailable()){
                    MessageLog.e(TAG," remove  mTimeOutRunnable "+mIdentifier);
                    UIHandler.removeCallbacks(mTimeOutRunnable);
                    AccsCallbackManager.getInstance().removeCallBack(this);
                }
            }
        });

    }

    /**
     * Registers the BC/login stat with useTime and application_time measures and no dimensions,
     * then commits only useTime. Any exception is logged rather than thrown, so monitoring cannot
     * break the login flow.
     */
    private static void commitLoginUseTime(long uptimeMillis) {
        try {
            ArrayList<String> dimens = new ArrayList<>();
            ArrayList<String> measures = new ArrayList<>();
            measures.add("useTime");
            measures.add("application_time");
            MsgMonitor.register("BC", "login", dimens, measures);
            HashMap<String, Double> measureMap = new HashMap<>();
            measureMap.put("useTime", (double)uptimeMillis);
            MsgMonitor.commitStat("BC", "login", new HashMap<String, String>(), measureMap);
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e(TAG,"commitLoginUseTime error  " +Log.getStackTraceString(e));
        }
    }

    @Override
    public boolean isLogin() {
        return TextUtils.equals(loginStatus,LoginEvent.LOGIN_SUCCESS);
    }

    @Override
    public void login(final ILoginCallBack loginCallBack) {
        MessageLog.e(TAG," triggle login  : "+mIdentifier);
        final long uid = AccountContainer.getInstance().getAccount(mIdentifier).getUserId();
        // The placeholder identity never starts a login, and its callback is never invoked.
        if(TextUtils.equals(mIdentifier,"default_identity_no_login")){ //默认的不执行登录
            return;
        }
        // Already logged in: the callback gets the account's user id at once and the SDK call is
        // skipped.
        if(TextUtils.equals(loginStatus,LoginEvent.LOGIN_SUCCESS)){
            if(loginCallBack != null){
                loginCallBack.onLoginSuccess(uid);
            }
           return;
        }
        // Past this point the callback is not kept; success or failure is reported only as events
        // through onEvent.
        startCheckLoginTimeOut();
        startLoginTime = SystemClock.uptimeMillis();
        mLoginService.login(new LoginFullLinkHelper(String.valueOf(uid)).buildLoginExtras(null));
    }

    public String getLoginStatus() {
        return loginStatus;
    }

    @Override
    public void logout(final ILogoutCallBack logoutCallBack) {
        MessageLog.e(TAG," start logout : "+mIdentifier);
        final long uid = AccountContainer.getInstance().getAccount(mIdentifier).getUserId();
        mLoginService.logout(new LoginFullLinkHelper(String.valueOf(uid)).buildLoginExtras(null), new ICallbackResultCode<Void>() {
            @Override
            public void run(ResultCode resultCode, Void v) {
                // A null result code counts as a failure, and the error values passed on are then
                // null.
                if(resultCode != null && resultCode.isOK()){
                    MessageLog.e(TAG," bc logout success : "+mIdentifier);
                    if(logoutCallBack!=null) {
                        logoutCallBack.onLogoutSuccess(uid);
                    }
                    // loginStatus becomes LOG_OUT only after the SDK confirms, and the caller is
                    // notified before the event is posted.
                    loginStatus = LoginEvent.LOG_OUT;
                    postLogoutEvent();

                }else {
                    if(logoutCallBack!=null) {
                        logoutCallBack.onLogoutError(resultCode != null ? resultCode.passthroughErrorCode : null, resultCode != null ? resultCode.passthroughError : null);
                    }
                    MessageSlSReportHelper.loginSlsReport(resultCode != null ? ""+resultCode.errorCode : null, resultCode != null ? resultCode.passthroughError : null, "logout");
                    printLog(resultCode,"logout");
                }
            }
        });
    }

    @Override
    public void onDeviceStatus(int type, int status, int deviceType, Long time) {
        MessageLog.e(TAG," impaas onDeviceStatus : "+mIdentifier+" "+type+" "+status+" "+deviceType+" "+time);
    }

    @Override
    public void onGetAuthCodeFailed(int code, String reason) {
        // reason is parsed as a JSON object with errCode and tips. Only errCode 1000 is treated as
        // a final login failure; any other code is only reported and logged below.
        if(!TextUtils.isEmpty(reason)) {
            try {
                JSONObject jsonObject = new JSONObject(reason);
                String errCode = jsonObject.optString("errCode");
                String tips = jsonObject.optString("tips");
                MessageLog.e(TAG,tips);
                if(TextUtils.equals(errCode,"1000")){
                    IAccount iAccount = AccountContainer.getInstance().getAccount(mIdentifier);
                    if(iAccount != null) {
                        // The error is stored on the account's ext map so other code can read it;
                        // postLoginSuccessEvent removes both keys on the next success.
                        iAccount.getExtMap().put("loginErrorCode","1000");
                        iAccount.getExtMap().put("loginErrorMsg",tips);
                    }
                    loginStatus = LoginEvent.LOGIN_FAILED;
                    postLoginFailedEvent(new ErrorInfo("" + code, reason));
                    // Cancelling the timeout keeps a LOGIN_TIME_OUT event from following this
                    // failure.
                    UIHandler.removeCallbacks(mTimeOutRunnable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        MessageSlSReportHelper.loginSlsReport(""+code,reason,"AuthCodeFailed");
        MessageLog.e(TAG," onGetAuthCodeFailed  error: "+code+" "+reason);
    }

    @Override
    public void onKickout(String s) {
        MessageLog.e(TAG," onKickout : "+mIdentifier+" "+s);
        loginStatus = LoginEvent.KICK_OFF;
        String uid = ""+AccountContainer.getInstance().getAccount(mIdentifier).getUserId();
        Map<String, Object> map = new HashMap<>();
        map.put("userId",uid);
        map.put("errorInfo",new ErrorInfo("-10003",s));
        // The kick-off event carries the user id and an ErrorInfo with code -10003 and the SDK's
        // message.
        onEvent(LoginEvent.KICK_OFF, map);
        MessageSlSReportHelper.loginSlsReport("-10003",s,"kickOut");
    }

    @Override
    public void onNetStatusChanged(int i) {
        MessageLog.e(TAG," onNetStatusChanged  : "+i+" -->"+mIdentifier);
        // Status 4 maps to LOGIN_SUCCESS and 3 maps to LOIGNING. Any other value, for example 2,
        // becomes loginStatus "2" and is posted as event type "2".
        if(i == 4 ){//加载完成
            loginStatus = LoginEvent.LOGIN_SUCCESS;
            postLoginSuccessEvent();
            MessageLog.e(TAG," post end loginSuccess "+i+" -->"+mIdentifier);
            if(!isReportLoginTime) {
                // Example: login() at uptime 10000 and success at 10850 commits a useTime of 850.
                long useTime = SystemClock.uptimeMillis() - startLoginTime;
                commitLoginUseTime(useTime);
                isReportLoginTime = true;
            }
        }else if(i==3){
            loginStatus = LoginEvent.LOIGNING;
            postLoginIngEvent();
        }else {
            loginStatus = ""+i;
            postConnectEvent(""+i);
        }
    }


    private void postLoginSuccessEvent() {
        MessageLog.e(TAG," postLoginSuccessEvent --> "+mIdentifier+" loginSuccess");
        IAccount iAccount = AccountContainer.getInstance().getAccount(mIdentifier);
        // Clears the error left by onGetAuthCodeFailed, so an account that has logged in carries
        // no stale login error.
        if(iAccount.getExtMap().containsKey("loginErrorCode")){
            iAccount.getExtMap().remove("loginErrorCode");
            iAccount.getExtMap().remove("loginErrorMsg");
        }
        String uid = ""+iAccount.getUserId();
        Map<String,Object> extMap = new HashMap<>();
        extMap.put("userId",uid);
        onEvent(LoginEvent.LOGIN_SUCCESS,extMap );
    }

    private void postLogoutEvent() {
        String uid = ""+AccountContainer.getInstance().getAccount(mIdentifier).getUserId();
        Map<String, Object> map = new HashMap<>();
        map.put("userId",uid);
        onEvent(LoginEvent.LOG_OUT,map );
    }

    private void postLoginIngEvent() {
        String uid = ""+AccountContainer.getInstance().getAccount(mIdentifier).getUserId();
        Map<String, Object> map = new HashMap<>();
        map.put("userId",uid);
        onEvent(LoginEvent.LOIGNING,map );
    }

    /**
     * Posts a caller-given event code; used for raw net statuses and for LOGIN_TIME_OUT.
     */
    private void postConnectEvent(String code) {
        String uid = ""+AccountContainer.getInstance().getAccount(mIdentifier).getUserId();
        Map<String, Object> map = new HashMap<>();
        map.put("userId",uid);
        onEvent(code,map );
    }

    private void postLoginFailedEvent(ErrorInfo errorInfo) {
        String uid = ""+AccountContainer.getInstance().getAccount(mIdentifier).getUserId();
        Map<String, Object> map = new HashMap<>();
        map.put("userId",uid);
        map.put("errorInfo",errorInfo);
        onEvent(LoginEvent.LOGIN_FAILED,map );
    }


    private void printLog(ResultCode resultCode, String action) {
        if(resultCode==null){
            MessageLog.e(TAG, action+" error: : "+resultCode);
        }else {
            MessageLog.e(TAG, action + "  error: : " + resultCode.passthroughErrorCode + " " + resultCode.passthroughError);
        }
    }

    /**
     * 开始登录超时检测
     */
    private void startCheckLoginTimeOut() {
        // The timer is armed only from the IDEL state, so a login() call after any status change
        // never starts a new one. It is also skipped when offline, in the background or without
        // ACCS, so those cases are never reported as timeouts.
        if(TextUtils.equals(loginStatus, LoginEvent.IDEL) && NetworkUtil.isNetworkAvailable() && !Env.isAppBackground() &&  isAccsConnected()) {
            // Removing the task first keeps at most one pending timeout for this instance.
            UIHandler.removeCallbacks(mTimeOutRunnable);
            String timetOutStr = ConfigCenterManager.getDataConfig(KEY_PAAS_LOGIN_TIME_OUT, "6000");
            long timeOut = 6000;
            try {
                // A config value that is not a number, for example "abc", leaves the 6000 default
                // in place.
                timeOut = Long.parseLong(timetOutStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            UIHandler.postDelayed(mTimeOutRunnable, timeOut);
        }
    }

    /**
     * 判断ACCS是否已连接
     */
    private boolean isAccsConnected() {
        try {
            // Any Throwable from the ACCS client, errors included, is logged and counted as not
            // connected.
            return ACCSClient.getAccsClient().isAccsConnected();
        } catch (Throwable e) {
            e.printStackTrace();
            MessageLog.e(TAG, "isAccsConnected  error " + e);
        }
        return false;
    }

    @Override
    public boolean isKickOff() {
        return  TextUtils.equals(loginStatus,LoginEvent.KICK_OFF);
    }

}
