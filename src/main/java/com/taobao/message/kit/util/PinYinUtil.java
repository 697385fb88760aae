package com.taobao.message.kit.util;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Chinese characters to pinyin, for search by pinyin: the full form joins each character's pinyin,
 * the short form takes the first letter of each; other characters stay as they are (lower case).
 */
public class PinYinUtil {

    private static Transliterator sTransliterator;

    private static synchronized String toPinyin(char c) {
        if (sTransliterator == null) {
            sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return sTransliterator.transliterate(String.valueOf(c)).trim().toLowerCase(Locale.ROOT);
    }

    private static boolean isHan(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    /** e.g. "张三" -> "zhangsan"; null or empty gives "". */
    public static String getFullPinyin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            builder.append(isHan(c) ? toPinyin(c) : String.valueOf(c).toLowerCase(Locale.ROOT));
        }
        return builder.toString();
    }

    /** e.g. "张三" -> "zs"; null or empty gives "". */
    public static String getSimplePinyin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (isHan(c)) {
                String pinyin = toPinyin(c);
                if (!pinyin.isEmpty()) {
                    builder.append(pinyin.charAt(0));
                }
            } else {
                builder.append(String.valueOf(c).toLowerCase(Locale.ROOT));
            }
        }
        return builder.toString();
    }

    /** Upper-case first letter of the text's pinyin, e.g. "张三" -> 'Z'; '#' for null or empty. */
    public static char getFirstChar(String text) {
        String simple = getSimplePinyin(text);
        return simple.isEmpty() ? '#' : Character.toUpperCase(simple.charAt(0));
    }

    /** Whether the text matches the typed pinyin: e.g. "张三" matches "zhangs", "zs" and "san"; empty pinyin matches nothing. */
    public static boolean pinyinCompare(String text, String pinyin) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(pinyin)) {
            return false;
        }
        String typed = pinyin.toLowerCase(Locale.ROOT);
        return getFullPinyin(text).contains(typed) || getSimplePinyin(text).contains(typed);
    }
}
