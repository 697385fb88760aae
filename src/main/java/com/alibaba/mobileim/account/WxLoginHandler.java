/*
 * Turns login messages, picked by msg.what and carrying their data in a Bundle, into callbacks on
 * the matching WxNetAccount and into stored login state. A successful login sets the server clock
 * and saves the last IP and the token. A failed login reports an error, clears the saved token for
 * a fixed set of codes and logs the account out. Update messages either store a renewed session id
 * and secret in secure storage, or report an H5 fallback, count it and ping an address on a
 * background thread.
 */
package com.alibaba.mobileim.account;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.channel.WXSecurityStoreWrapper;
import com.alibaba.mobileim.common.utils.WxAsyncHandler;
import com.alibaba.mobileim.common.utils.WxTimeProvider;
import com.taobao.message.datasdk.ext.wx.log.WxLog;
import com.taobao.message.datasdk.ext.wx.utils.AppMonitorWrapper;
import com.taobao.message.datasdk.ext.wx.utils.Base64Util;
import com.alibaba.mobileim.wxlib.utils.SysUtil;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.UIHandler;

import java.io.IOException;

public class WxLoginHandler extends WxAsyncHandler {

    private static final String TAG = "WxLoginHandler";

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        // 数据更新
        if (msg.what == 7) {
            // Handled on its own and returns, so none of the later checks run for this message.
            handleUpdateData(data.getString("account"), data.getString("key"), data.getString("value"));
            return;
        }
        // 登录中
        if (msg.what == 6) {
            String uid = data.getString("account");

            // Only an account found for uid is notified; an unknown uid gets no callback.
            WxNetAccount targetAccount = WxNetAccountManager.getInstance().getAccount(uid);
            if (targetAccount != null) {
                targetAccount.getLoginCallback().onLoggingIn();
            }
        }
        // 登录成功
        if (msg.what == 3) {
            String[] params = data.getStringArray("param");
            String[] loginSrvs = data.getStringArray("loginsrvs");
            long srvTime = data.getLong("srvtime");
            // Server time arrives in seconds and is stored in milliseconds, so 1000 becomes
            // 1000000.
            WxTimeProvider.getInstance().setServerTime(srvTime * 1000);
            // params is positional: index 0 holds the encoded user id, 2 the token, 4 the last IP,
            // and 6 and 8 the IPv6 address and port. An array shorter than nine entries throws
            // ArrayIndexOutOfBoundsException.
            String userAccountId = Base64Util.fetchDecodeLongUserId(params[0]);
            String wxToken = params[2];
            String ipv6Addr = params[6];
            String ipv6Port = params[8];
            WxNetAccount targetAccount = WxNetAccountManager.getInstance().getAccount(userAccountId);
            if (targetAccount != null) {
                // The callback runs before the IP and token are saved.
                targetAccount.getLoginCallback().onSuccess(userAccountId, ipv6Addr, ipv6Port);
            }

            String ip = params[4];
            // The IP and token are saved even when no account matched the decoded id.
            WxNetLoginUtil.saveLastIp(ip);
            WxNetLoginUtil.saveToken(userAccountId, wxToken);


        }
        // 重新登录成功
        if (msg.what == 5) {
            String uid = data.getString("account");

            WxNetAccount targetAccount = WxNetAccountManager.getInstance().getAccount(uid);
            if (targetAccount != null) {
                targetAccount.getLoginCallback().onReLoginSuccess();
            }
            return;
        }
        // 登录失败
        if (msg.what == 4) {
            String uid = data.getString("account");
            int nRet = data.getInt("code");
            String strErrInfo = data.getString("errstr");
            String strPwToken = data.getString("pwtoken");
            String newestVer = data.getString("newestVer");
            String newverUrl = data.getString("newverUrl");
            String authUrl = data.getString("authUrl");

            WxNetAccount targetAccount = WxNetAccountManager.getInstance().getAccount(uid);
            if (TextUtils.isEmpty(strErrInfo)) {
                // When the message has no error text, a default text is looked up from the code.
                strErrInfo = WxNetConstant.LoginResult.getErrorInfoByCode(nRet);
            }
            if (targetAccount != null) {
                targetAccount.getLoginCallback().onFailed(nRet, strErrInfo);
            }
            // For these codes the stored token for uid is replaced with an empty string; other
            // codes keep it.
            if (nRet == 1 || nRet == 2
                    || nRet == 37 || nRet == 3
                    || nRet == 254 || nRet == 78) {
                WxNetLoginUtil.saveToken(uid, "");
                WxLog.d(TAG, "登录错误，错误码：" + nRet + ", 清空黑匣子wxtoken");
            }
            // Logout runs for every failure code, after the callback and any token clearing.
            WxNetAccountService.getInstance().logout(uid);
        }
    }

    /**
     * Applies a key/value update for one account. An empty uid drops the update, and keys other
     * than the two checked below are only logged.
     */
    private void handleUpdateData(final String uid, final String key, final String data) {
        WxLog.v(TAG, "onUpdateData:" + key + " " + data);
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        if ("renewal_session".equals(key)) {
            WxLog.i(TAG, "onUpdateData");
            try {
                // Malformed data throws JSONException before either putString runs, so nothing is
                // stored in that case.
                JSONObject data_json = JSON.parseObject(data);
                String session_id = data_json.getString("id");
                String secret = data_json.getString("secret");
                // Stored under uid plus a suffix, so each account keeps its own session id and
                // secret.
                WXSecurityStoreWrapper.putString(uid + "_sessionId", session_id);
                WXSecurityStoreWrapper.putString(uid + "_secret", secret);
            } catch (JSONException e) {
                WxLog.w(TAG, "onUpdateData", e);
            }
        } else if ("key_degrade2H5".equals(key)) {
            WxNetAccount targetAccount = WxNetAccountManager.getInstance().getAccount(uid);
            if (targetAccount != null) {
                // Reported to the account as failure code -1001.
                targetAccount.getLoginCallback().onFailed(-1001, "需要降级到H5旺旺页面");
            }
            AppMonitorWrapper.counterCommit("IM_BC", "LoginDegrade", uid, 1.0);
            WxLog.e(TAG, "运营商:" + NetworkUtil.getProvidersName(SysUtil.getApplication()));

            // For this key the update value itself is used as the address to ping.
            tryPingLoginIP(data);

            if (SysUtil.isDebug()) {
                // Toast must be shown on the UI thread, so it is posted there instead of shown
                // from the handler.
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SysUtil.getApplication(), "旺信长时间没有登录成功？？联系下张三看看吧", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Runs one ping on a pool thread and logs its exit status; an empty address skips the ping.
     */
    private void tryPingLoginIP(final String ip) {
        if (!TextUtils.isEmpty(ip)) {
            ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {

                @Override
                public void execute() {
                    WxLog.e(TAG, "network is available? -- " + NetworkUtil.isNetworkOnline());

                    Runtime runtime = Runtime.getRuntime();
                    Process p;
                    try {
                        // 地址作为单独参数传入，避免被拆成额外的命令参数
                        p = runtime.exec(new String[] {"ping", "-c", "1", ip});
                        // Blocks the pool thread until ping exits; exit status 0 means a reply
                        // came back.
                        int status = p.waitFor();
                        WxLog.e(TAG, "ping:" + ip + ", result:" + status);
                    } catch (IOException | InterruptedException e) {
                        // A failure to start the process or an interrupted wait is printed and
                        // otherwise ignored.
                        e.printStackTrace();
                    }
                }
            });

        }
    }
}
