/*
 * Configures the login SDK for this app by subclassing its default provider. The constructor sets
 * SDK flags, and the overrides fix the gateway domain, language, default country and device id.
 * getEnvType reports the chosen environment as an AliMemType number. An int constructor first
 * translates the app's own environment code into that enum.
 */
package com.daldafen.lite.module.account.business.sdk;

import android.content.Context;
import android.widget.ImageView;

import com.ali.user.mobile.app.dataprovider.ImageLoader;
import com.ali.user.mobile.model.CountryData;
import com.ali.user.mobile.utils.LocaleUtil;
import com.taobao.login4android.login.DefaultTaobaoAppProvider;
import com.ut.device.UTDevice;

import java.util.Locale;

/**
 * App提供的实现类
 *
 * Desc:定义环境
 */
public class LiteAppProvider extends DefaultTaobaoAppProvider {

    /**
     * Environment levels with the numbers getEnvType hands to the SDK, 0 through 3.
     */
    public enum AliMemType {
        SIT(0),
        DAILY(1),
        PRERELEASE(2),
        PRODUCT(3);

        private int mEnvType;

        private AliMemType(int value) {
            this.mEnvType = value;
        }

        public int getValue() {
            return mEnvType;
        }
    }

    // 应用环境值: 2 为日常, 1 为预发, 其余为线上
    private static AliMemType fromValue(int value) {
        // Example: fromValue(2) yields DAILY, so getEnvType returns 1; fromValue(1) yields
        // PRERELEASE, reported as 2; 0 or any other value yields PRODUCT, reported as 3. SIT is
        // never produced here.
        if (2 == value) {
            return AliMemType.DAILY;
        } else if (1 == value) {
            return AliMemType.PRERELEASE;
        } else {
            return AliMemType.PRODUCT;
        }
    }

    /**
     * 环境变量的设置
     */
    private AliMemType memType = AliMemType.DAILY;

    /**
     * Assigns flags inherited from DefaultTaobaoAppProvider; of the guide flags only the password
     * guide is switched on.
     */
    public LiteAppProvider(AliMemType memType) {
        this.memType = memType;
        this.needTaobaoSsoGuide = false;
        this.needPwdGuide = true;
        this.needAlipaySsoGuide = false;
        this.alipaySsoDesKey = "authlogin_taoshehui_android_aes128";
        this.needWindVaneInit = false;
        this.isTaobaoApp = false;
    }

    public LiteAppProvider(int memTypeValue) {
        this(fromValue(memTypeValue));
    }

    @Override
    public String getOnlineDomain() {
        return "acs.gateway.example";
    }

    /**
     * 设置是否登录和注册在同一个Module
     */
    @Override
    public boolean isLoginInRegModule() {
        return true;
    }

    @Override
    public boolean isTaobaoApp() {
        return false;
    }

    @Override
    public String getDeviceId() {
        // Uses the inherited context field to obtain the UT device id.
        return UTDevice.getUtdid(context);
    }

    @Override
    public Locale getCurrentLanguage() {
        return LocaleUtil.convertLocale(Locale.SIMPLIFIED_CHINESE);
    }

    @Override
    public CountryData getDefaultCountry() {
        CountryData countryData = new CountryData();
        countryData.countryName = "United States";
        countryData.countryCode = "US";
        countryData.areaCode = "1";
        return countryData;
    }

    @Override
    public int getEnvType() {
        return memType.getValue();
    }


    @Override
    public ImageLoader getImageLoader() {
        return new ImageLoader() {
            @Override
            public void show(Context context, ImageView imageView, String s) {

            }
        };
    }
}
