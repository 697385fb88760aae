/*
 * Tracks the app's chosen UI language code and applies it to a Context's resources.
 * notifyLanguageChanged stores an override, and getCurLanguage returns that override or, when it
 * is empty, a code derived from the default Locale. changeLanguageIfChanged compares the override
 * with the default Locale's language. On a mismatch it calls switchLanguage, which rewrites the
 * resource configuration, and then asks an Activity's decor view to redraw.
 */
package com.alibaba.mobileim.message.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.taobao.message.datasdk.ext.wx.log.WxLog;

import java.util.Locale;

public class IMLanguageUtil {
    /**
     * Override set through notifyLanguageChanged; null or empty means the system locale is
     * followed.
     */
    private static String curLanguage = null;

    public static final String LANGUAGE = "language";

    /**
     * 语种常量
     */
    public interface Language {
        public final static String ZH = "ZH";
        public final static String EN = "EN";
        public final static String JA = "JA";
        public final static String TH = "TH";
        public final static String DE = "DE";
        public final static String VI = "VI";
        public final static String ZT = "ZT";
        public final static String RU = "RU";
        public final static String TR = "TR";
        public final static String ES = "ES";
        public final static String IT = "IT";
        public final static String IW = "IW";
        public final static String HE = "HE";
        public final static String AR = "AR";
        public final static String HI = "HI";
        public final static String KO = "KO";
        public final static String NL = "NL";
        public final static String FR = "FR";
        public final static String PL = "PL";
        public final static String PT = "PT";
        public final static String UK = "UK";
        public final static String ID = "ID";
        public final static String MS = "MS";
    }

    /**
     * Maps the default Locale to an upper-case code: Chinese outside CN becomes ZT, IW becomes HE,
     * and anything else is the upper-cased language. For example, zh_TW gives ZT, zh_CN gives ZH
     * and fr_FR gives FR.
     */
    public static String getSystemLanguage() {
        Locale locale = Locale.getDefault();
        if(("ZH".equals(locale.getLanguage().toUpperCase())) && (!TextUtils.equals(locale
                .getCountry().toUpperCase(), "CN"))) {
            return "ZT";
        } else if ("IW".equals(locale.getLanguage().toUpperCase())){
            return "HE";
        }else {
            return locale.getLanguage().toUpperCase();
        }
    }

    public static String getCurLanguage(){
        if(TextUtils.isEmpty(curLanguage)){
            return getSystemLanguage();
        }
        return curLanguage;
    }

    public static void notifyLanguageChanged(String language){
        curLanguage = language;
    }

    public static void changeLanguageIfChanged(Context context){
        WxLog.e("changeLanguageIfChanged", "changeLanguageIfChanged " + curLanguage);
        if(TextUtils.isEmpty(curLanguage)){
            return;
        }
        Locale locale = Locale.getDefault();
        if(locale == null){
            return;
        }
        String cur = locale.getLanguage();
        // The comparison is case-sensitive against Locale.getLanguage, which is lower case. An
        // override such as EN therefore differs from en and still triggers a switch.
        if(!curLanguage.equals(cur)){
            switchLanguage(context, curLanguage);
            if(context instanceof Activity) {
                ((Activity) context).getWindow().getDecorView().postInvalidate();
            }
        }
    }



    public static void switchLanguage(Context context, String language){
        WxLog.e("SwitchLanguage", "switchLanguage " + language);
        if( TextUtils.isEmpty(language)){
            return;
        }
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // EN keeps the given string as the language with the US country, and only EN, ZH and ZT
        // change the locale. Other codes leave config.locale as it was, but the configuration is
        // still pushed back to the resources.
        if("EN".equals(language.toUpperCase())){
            config.locale = new Locale(language, Locale.US.getCountry() );
        }else if("ZH".equals(language.toUpperCase())){
            config.locale = Locale.CHINA;
        }else if("ZT".equals(language.toUpperCase())){
            config.locale =  Locale.TRADITIONAL_CHINESE;
        }
        resources.updateConfiguration(config, dm);
    }
}
