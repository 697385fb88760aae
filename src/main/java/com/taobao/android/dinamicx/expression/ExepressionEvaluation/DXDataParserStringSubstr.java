/*
 * Cuts a substring from a string, given a start index and an optional length. Every argument must
 * be a String, and the numbers are parsed with DXNumberUtil.parseInt. A start at or past the end
 * gives an empty string, and a wrong type gives null.
 */
package com.taobao.android.dinamicx.expression.ExepressionEvaluation;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.DXNumberUtil;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

/**
 * 字符串内容截取
 * a   substr(b,c) 参数b:截取开始位置(字符串的首位为0), 参数c:长度
 */
public class DXDataParserStringSubstr extends DXAbsDinamicDataParser {

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {

        if (args == null || args.length > 3 || args.length < 2) {
            return null;
        }

        Object data = args[0];
        if (!(data instanceof String)) {
            return null;
        }
        String text = (String) data;

        data = args[1];
        // The start must arrive as a String, not a Number; an Integer 1 here returns null.
        if (!(data instanceof String)) {
            return null;
        }
        int start = DXNumberUtil.parseInt((String) data);

        if (args.length == 3) { //按指定长度截取
            Object postionObj = args[2];
            if (!(postionObj instanceof String)) {
                return null;
            }

            int postion = DXNumberUtil.parseInt((String) postionObj);

            // A negative length, or a start at or past the end, gives an empty string; for
            // "hello", a start of 5 returns "".
            if (postion < 0 || (start + 1 > text.length())) {
                return "";
            }

            // A negative start is clamped to 0 before the end is computed, so start -2 with length
            // 3 on "hello" gives "hel".
            start = start >= 0 ? start : 0;
            // From here on, postion holds the exclusive end index, not a length.
            postion = start + postion;

            String result = null;
            // An end past the text runs to the end of the string: "hello" with start 3 and length
            // 10 gives "lo".
            if (postion > text.length()) {
                result = text.substring(start);
            }

            // An end no greater than the text length takes the exact slice: "hello" with start 1
            // and length 3 gives "ell".
            if ((postion - 1) < text.length()) {
                result = text.substring(start, postion);
            }
            return result;
        }

        // The two-argument form also gives an empty string for a start at or past the end;
        // otherwise it returns the tail from the clamped start.
        if ((start + 1 > text.length())) {
            return "";
        }
        start = start >= 0 ? start : 0;
        return text.substring(start);

    }
}
