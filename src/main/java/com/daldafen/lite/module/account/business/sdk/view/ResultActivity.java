/*
 * Activity that receives SSO authorization callbacks from either Alipay or the Taobao app and
 * hands them to the login library, finishing itself when a result is known. onCreate registers a
 * local broadcast receiver for login SUCCESS, FAIL and NETWORK_ERROR. It then routes the launch
 * intent to the Alipay or Taobao handler, passing this activity as the callback target. Success
 * callbacks pass the token or extras to TBSsoLogin.a, while cancel and failure callbacks show a
 * toast and finish. onActivityResult may resume a login that asks to continue, and onDestroy
 * unregisters the receiver created in onCreate.
 */
package com.daldafen.lite.module.account.business.sdk.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.info.AlipayInfo;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.model.LoginParam;
import com.alipay.auth.mobile.api.IAlipayAuthEventHandler;
import com.daldafen.lite.core.base.library.ICoreBaseService;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.android.TBSsoLogin;
import com.taobao.android.sso.v2.launch.ILoginListener;
import com.taobao.android.sso.v2.launch.SsoLogin;
import com.taobao.android.sso.v2.launch.exception.SSOException;
import com.taobao.android.sso.v2.launch.model.ISsoRemoteParam;
import com.taobao.login4android.constants.LoginEnvType;

import java.util.Map;

public class ResultActivity extends Activity implements ILoginListener, IAlipayAuthEventHandler {


    /**
     * Created in onCreate and kept so that onDestroy can unregister the same instance; it stays
     * null if onCreate never assigned it.
     */
    private BroadcastReceiver loginResultReceiver;

    @Override
    public void alipayAuthDidCancel() {
        // The activity finishes right after the toast, without starting any login.
        ServiceManager.getService(ICoreBaseService.class).showToast(getApplicationContext(), "支付宝授权取消", Toast.LENGTH_SHORT);
        finish();
    }

    @Override
    public void alipayAuthFailure() {
        ServiceManager.getService(ICoreBaseService.class).showToast(getApplicationContext(), "支付宝授权失败", Toast.LENGTH_SHORT);
        finish();
    }

    @Override
    public void alipayAuthSuccess(String s) {
        // The auth string s is passed to TBSsoLogin.a along with the Alipay SSO DES key from the
        // data provider; this method does not call finish(), and the registered receiver finishes
        // the activity when a login broadcast arrives.
        TBSsoLogin.a(this, s, DataProviderFactory.getDataProvider().getAlipaySsoDesKey());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 257 is handled, and only with result codes 258, 0 or 259; every other
        // combination is ignored.
        if (requestCode == 257) {
            if (resultCode == 258 || resultCode == 0 || resultCode == 259) {
                if (data != null) {
                    LoginParam loginParam = (LoginParam) data
                            .getSerializableExtra("loginParam");
                    // A login is resumed only when the returned LoginParam has externParams whose
                    // _ap_action is exactly continueLogin; calling equals on the literal tolerates
                    // a missing key.
                    if (loginParam != null && loginParam.externParams != null) {
                        if ("continueLogin".equals(loginParam.externParams.get("_ap_action"))) {
                            TBSsoLogin.a(this, loginParam);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loginResultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // All three actions lead only to finish(); the receiver does nothing else with the
                // outcome.
                if ("com.ali.user.sdk.login.SUCCESS".equals(intent.getAction())) {
                    finish();
                } else if ("com.ali.user.sdk.login.FAIL".equals(intent.getAction())) {
                    finish();
                } else if ("com.ali.user.sdk.login.NETWORK_ERROR".equals(intent.getAction())) {
                    finish();
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ali.user.sdk.login.SUCCESS");
        intentFilter.addAction("com.ali.user.sdk.login.FAIL");
        intentFilter.addAction("com.ali.user.sdk.login.NETWORK_ERROR");

        // Registration happens before the intent is dispatched below, so the receiver is already
        // in place for any broadcast that dispatch causes.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(loginResultReceiver, intentFilter);

        // The launch intent decides the path: an Alipay callback is dispatched with this activity
        // as IAlipayAuthEventHandler, and anything else is treated as a Taobao result with this
        // activity as ILoginListener.
        if (SsoLogin.isAlipayAuthCallBack(getIntent())) { //支付宝登录
            SsoLogin.handleAlipaySSOIntent(getIntent(), this);
        }
        else { //手机淘宝授权结果回调
            SsoLogin.handleResultIntent(this, getIntent());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard covers a receiver that was never created, so unregisterReceiver is not called
        // with null.
        if (loginResultReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(loginResultReceiver);
        }
    }

    @Override
    public void onFail(SSOException e) {
        ServiceManager.getService(ICoreBaseService.class).showToast(getApplicationContext(), "手淘授权失败", Toast.LENGTH_SHORT);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSuccess(Intent intent) {
        // The intent extras are passed to TBSsoLogin.a together with an inline ISsoRemoteParam
        // whose values are read on demand from the data provider and the app info singletons.
        TBSsoLogin.a(this, intent.getExtras(), new ISsoRemoteParam() {
            @Override
            public String getAppKey() {
                return DataProviderFactory.getDataProvider().getAppkey();
            }

            @Override
            public String getAtlas() {
                // Only the DEV environment type yields daily; every other environment returns an
                // empty atlas.
                if (DataProviderFactory.getDataProvider().getEnvType() == LoginEnvType.DEV.getSdkEnvType()) {
                    return "daily";
                }
                return "";
            }

            @Override
            public String getUmidToken() {
                return AppInfo.getInstance().getUmidToken();
            }

            @Override
            public String getApdid() {
                return AlipayInfo.getInstance().getApdid();
            }

            @Override
            public String getTtid() {
                return DataProviderFactory.getDataProvider().getTTID();
            }

            // Device id, IMSI, IMEI and server time are always reported as null.
            @Override
            public String getDeviceId() {
                return null;
            }

            @Override
            public String getImsi() {
                return null;
            }

            @Override
            public String getImei() {
                return null;
            }

            @Override
            public String getServerTime() {
                return null;
            }
        });
    }

}
