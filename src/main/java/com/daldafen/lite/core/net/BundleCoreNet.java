/*
 * Boot bundle that, during syncInit, configures the Mtop network client for the INNER instance:
 * log verbosity by debug flag, app key index and version, TTID registration, the environment
 * chosen from a saved preference, and a login adapter. It depends on core_base and does nothing in
 * execute. A separate testAlipay method builds an Alipay client from app credentials, sends a
 * share-token create request with an empty JSON body and prints whether the call succeeded.
 */
package com.daldafen.lite.core.net;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import anet.channel.util.ALog;

import anetwork.channel.config.NetworkConfigCenter;

import com.daldafen.lite.core.base.business.config.BaseAppContext;
import com.daldafen.lite.core.net.alipay.AlipayApiException;
import com.daldafen.lite.core.net.alipay.AlipayClient;
import com.daldafen.lite.core.net.alipay.DefaultAlipayClient;
import com.daldafen.lite.core.net.alipay.request.AlipayMarketingSharetokenCreateRequest;
import com.daldafen.lite.core.net.alipay.response.AlipayMarketingSharetokenCreateResponse;
import com.daldafen.lite.core.net.appinfo.AppContext;
import com.daldafen.lite.core.net.login.CustomDefaultLoginImpl;
import com.daldafen.lite.module.core.boot.BaseBundle;
import com.taobao.mtop.MtopWVPluginRegister;
import com.taobao.tao.remotebusiness.login.RemoteLogin;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;

public class BundleCoreNet extends BaseBundle {
    @Override
    public void dependency(String bundleName) {
        addDepends("core_base");
    }

    @Override
    public void syncInit(Application application) {
        initMtop();
        MtopWVPluginRegister.a();

        if (AppContext.isDebug()) {
            NetworkConfigCenter.i(false);
        }
    }

    /**
     * Called from syncInit; it creates the "INNER" Mtop instance and leaves it in the environment
     * picked from preferences.
     */
    private void initMtop() {
        // 关闭tlog
        TBSdkLog.setTLogEnabled(false);
        ALog.a(false);

        // Debug builds turn on printed debug-level mtop logging, while release builds stop
        // printing and keep warnings only.
        if (AppContext.isDebug()) {
            TBSdkLog.setPrintLog(true);
            TBSdkLog.setLogEnable(TBSdkLog.LogEnable.DebugEnable);
            ALog.b(3);
        } else {
            TBSdkLog.setPrintLog(false);
            TBSdkLog.setLogEnable(TBSdkLog.LogEnable.WarnEnable);
            ALog.b(5);
        }
        MtopSetting.setAppKeyIndex("INNER", 0, 1);
        MtopSetting.setAppVersion("INNER", AppContext.getVersionName());
        // The same "INNER" id names this instance and the key index and version settings above,
        // which ties those settings to it.
        Mtop mtop = Mtop.instance("INNER", AppContext.getContext(), AppContext.getTTID());
        mtop.registerTtid(AppContext.getTTID());

        // 环境切换
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(AppContext.getPackageName(), Context.MODE_PRIVATE);
        // The preference file is named after the package; a stored 0 or a missing key selects
        // ONLINE, 1 selects PREPARE and 2 selects TEST, while any other value leaves the
        // environment as it was.
        int index = sp.getInt("switch_evn_key", 0);
        if (index == 0) {
            mtop.switchEnvMode(EnvModeEnum.ONLINE);
        } else if (index == 1) {
            mtop.switchEnvMode(EnvModeEnum.PREPARE);
        } else if (index == 2) {
            mtop.switchEnvMode(EnvModeEnum.TEST);
        }

        // 登录适配需要
        RemoteLogin.a(
                mtop,
                CustomDefaultLoginImpl.getInstance(AppContext.getContext()));
    }

    /**
     * App id, private key and Alipay public key, read only by testAlipay to construct the client.
     */
    private String APP_ID = "YOUR_APP_ID";
    private String APP_PRIVATE_KEY = "YOUR_APP_PRIVATE_KEY";
    private String ALIPAY_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhcZTHDXiKYam7ZI1ttNoe7YXsKqn78ho+C3CDm3MYWAmWkpdiJ/g044Fl+mVQPBI32avs6DjMyPA1O/9sdBuHkdr2DkxwQLBVQk1kJ0aKU88ATZ2u5cVdEKic+jcTzkeqDGeBIPVyHYc6B+CgI1oe6nm1SQ/Ovzbcgj7YVnLqWpgd9FIAx0F2rsiTuzWL6Vs6AMIpuWbokPnwcychSwdffazpDbPPfZLShTwH6yiSLrYfkqSnjOnomesz5s5jiequeXxmMETRjo9sZ4AW/TS+me9BqxuFiC4cuWzKuBgxpVmKpcyaw0m+6G0vEP33nlgq7PBuVc/DGyYsDJz33z6zQIDAQAB";

    public void testAlipay() {
        AlipayClient alipayClient = new DefaultAlipayClient("https://openapi.alipay.com/gateway.do", APP_ID, APP_PRIVATE_KEY, "json", "utf-8", ALIPAY_PUBLIC_KEY, "RSA2");
        IStaticDataStoreComponent ds = SecurityGuardManager.getInstance(BaseAppContext.getApplication()).getStaticDataStoreComp();
        if (ds != null) {
            String privateKey = "ALIPAY_OPEN_APP_PRIVATE_KEY:" + ds.getExtraData("ALIPAY_OPEN_APP_PRIVATE_KEY");
        }
        AlipayMarketingSharetokenCreateRequest request = new AlipayMarketingSharetokenCreateRequest();
        String bizContent = "{}";
        request.setBizContent(bizContent);

        // Stays null if execute throws.
        AlipayMarketingSharetokenCreateResponse response = null;
        try {
            response = alipayClient.execute(request);
        } catch (AlipayApiException e) {
            e.printStackTrace();
        }
        // Either an exception (response still null) or a non-success reply prints the failure
        // message.
        if (response != null && response.isSuccess()) {
            System.out.println("调用成功");
        } else {
            System.out.println("调用失败");
        }
    }

    @Override
    public void execute(int processId) {


    }

    @Override
    public String getName() {
        return "core_net";
    }


    @Override
    public String[] processList() {
        return null;
    }
}
