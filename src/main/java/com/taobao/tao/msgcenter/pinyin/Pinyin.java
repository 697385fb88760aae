package com.taobao.tao.msgcenter.pinyin;

import java.nio.charset.Charset;
import java.text.Collator;
import java.util.Locale;

/**
 * 汉字拼音首字母: 常用汉字(GB2312 一级字库)按区位码区间取声母首字母, 其它字符原样保留
 */
public class Pinyin {

    private static final Charset GB2312 = Charset.forName("GB2312");
    /**
     * GB2312 一级字库里每个首字母的起始区位码, 最后一个是字库结束
     */
    private static final int[] AREA_STARTS = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614, 48119, 49062,
            49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698, 52980, 53689, 54481, 55290};
    private static final char[] INITIALS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o',
            'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    public static boolean isChiness(char c) {
        return c >= '\u4e00' && c <= '\u9fa5';
    }

    public static boolean isLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    public static boolean isNumeric(char c) {
        return c >= '0' && c <= '9';
    }

    /**
     * Lower-case initial of a common Chinese character, or the character itself when it has none.
     */
    private static char initialOf(char c) {
        if (!isChiness(c)) {
            return c;
        }
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        if (bytes.length < 2) {
            return c;
        }
        int code = (bytes[0] & 0xff) * 256 + (bytes[1] & 0xff);
        for (int i = 0; i < INITIALS.length; i++) {
            if (code >= AREA_STARTS[i] && code < AREA_STARTS[i + 1]) {
                return INITIALS[i];
            }
        }
        return c;
    }

    /**
     * Initials of the Chinese characters, other characters unchanged: "淘宝ab1" gives "tbab1".
     */
    public static String getSimplePinyin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            builder.append(initialOf(text.charAt(i)));
        }
        return builder.toString();
    }

    /**
     * Upper-case initial of the first character; '#' for an empty text.
     */
    public static char getFirstChar(String text) {
        if (text == null || text.isEmpty()) {
            return '#';
        }
        return Character.toUpperCase(initialOf(text.charAt(0)));
    }

    /**
     * True when first sorts after second in Chinese (pinyin) order; null counts as empty.
     */
    public static boolean pinyinCompare(String first, String second) {
        Collator collator = Collator.getInstance(Locale.CHINA);
        return collator.compare(first == null ? "" : first, second == null ? "" : second) > 0;
    }
}
