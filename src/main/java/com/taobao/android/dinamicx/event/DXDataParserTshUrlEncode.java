/*
 * Expression function that URL-encodes its first argument as UTF-8 text; a missing or null
 * argument gives null.
 */
package com.taobao.android.dinamicx.event;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @urlEncode{value}: the value encoded for a url query (UTF-8); null stays null.
 */
public class DXDataParserTshUrlEncode extends DXAbsDinamicDataParser {

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        if (args == null || args.length == 0 || args[0] == null) {
            return null;
        }
        try {
            // Non-strings are turned into text first: "a b&c" becomes "a+b%26c" and the number 5
            // becomes "5".
            return URLEncoder.encode(String.valueOf(args[0]), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
