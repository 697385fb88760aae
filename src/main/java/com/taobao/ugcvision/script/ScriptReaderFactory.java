/*
 * Creates a script reader by tag. The class registered under the tag is built through its
 * no-argument constructor. A DovScriptReader is returned for an empty tag, an unknown tag, or when
 * building the class fails.
 */
package com.taobao.ugcvision.script;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ScriptReaderFactory {

    private static Map<String, Class<? extends IScriptReader>> readerClasses = new HashMap<>();

    public static IScriptReader create(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return new DovScriptReader();
        }
        Class<? extends IScriptReader> clazz = readerClasses.get(tag);
        if (clazz != null) {
            try {
                // newInstance needs an accessible no-argument constructor. Any failure is printed
                // and falls through to the default reader.
                return clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new DovScriptReader();
    }

}
