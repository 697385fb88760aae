// Stand-in for the sign-in SDK (com.ali.user): the sign-in screen's language (language and region only).
package com.ali.user.mobile.utils;

import java.util.Locale;

/**
 * 登录界面语言：只区分语言与地区
 */
public class LocaleUtil {
    public static Locale convertLocale(Locale locale) {
        if (locale == null) {
            return Locale.getDefault();
        }
        return new Locale(locale.getLanguage(), locale.getCountry());
    }
}
