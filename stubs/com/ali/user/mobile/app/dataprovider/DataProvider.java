// Stand-in for the sign-in SDK (com.ali.user): the app's information and options handed to the sign-in SDK.
package com.ali.user.mobile.app.dataprovider;

import android.content.Context;

import com.ali.user.mobile.model.CountryData;

import java.util.Locale;

/**
 * 应用交给登录SDK的信息与选项
 */
public class DataProvider {
    protected Context context;
    protected String appkey;
    protected String ttid;
    protected boolean needTaobaoSsoGuide;
    protected boolean needPwdGuide;
    protected boolean needAlipaySsoGuide;
    protected String alipaySsoDesKey;
    protected boolean needWindVaneInit;
    protected boolean isTaobaoApp;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getTTID() {
        return ttid;
    }

    public void setTTID(String ttid) {
        this.ttid = ttid;
    }

    public String getAlipaySsoDesKey() {
        return alipaySsoDesKey;
    }

    public String getOnlineDomain() {
        return null;
    }

    public boolean isLoginInRegModule() {
        return false;
    }

    public boolean isTaobaoApp() {
        return isTaobaoApp;
    }

    public String getDeviceId() {
        return null;
    }

    public String getImei() {
        return null;
    }

    public String getImsi() {
        return null;
    }

    public Locale getCurrentLanguage() {
        return Locale.getDefault();
    }

    public CountryData getDefaultCountry() {
        return null;
    }

    public int getEnvType() {
        return 3;
    }

    public ImageLoader getImageLoader() {
        return null;
    }
}
