package com.taobao.message.kit.util;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * The patterns that find links, e-mail addresses and phone numbers in message text.
 */
public class PatternsUtil {

    public static Pattern getWebUrlPattern() {
        return Patterns.WEB_URL;
    }

    public static Pattern getEmailPattern() {
        return Patterns.EMAIL_ADDRESS;
    }

    public static Pattern getPhonePattern() {
        return Patterns.PHONE;
    }
}
