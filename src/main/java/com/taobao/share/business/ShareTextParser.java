package com.taobao.share.business;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 从分享文案中取出口令: 口令是一对相同符号(￥ 或 €)之间的 8 到 20 位字母数字
 */
public class ShareTextParser {

    private static final Pattern PASSWORD = Pattern.compile("([￥€])([A-Za-z0-9]{8,20})\\1");

    /**
     * Returns the password with its symbols, e.g. "￥AbCd1234￥", or null when the text has none.
     */
    public static String parsePassword(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Matcher matcher = PASSWORD.matcher(text);
        return matcher.find() ? matcher.group() : null;
    }
}
