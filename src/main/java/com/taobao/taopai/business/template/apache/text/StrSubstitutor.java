package com.taobao.taopai.business.template.apache.text;

import java.util.Map;

/**
 * Fills ${name} variables of a text from a map of values. A variable with no value stays as it
 * is; "$${" escapes a variable that is to stay literal ("${").
 */
public class StrSubstitutor {

    public static <V> String replace(Object source, Map<String, V> valueMap) {
        if (null == source) {
            return null;
        }
        String text = source.toString();
        StringBuilder out = new StringBuilder(text.length());
        int pos = 0;
        while (pos < text.length()) {
            int start = text.indexOf("${", pos);
            if (start < 0) {
                out.append(text, pos, text.length());
                break;
            }
            if (start > 0 && '$' == text.charAt(start - 1)) {
                out.append(text, pos, start - 1).append("${");
                pos = start + 2;
                continue;
            }
            int end = text.indexOf('}', start + 2);
            if (end < 0) {
                out.append(text, pos, text.length());
                break;
            }
            out.append(text, pos, start);
            String name = text.substring(start + 2, end);
            if (null != valueMap && valueMap.containsKey(name)) {
                out.append(valueMap.get(name));
            } else {
                out.append(text, start, end + 1);
            }
            pos = end + 1;
        }
        return out.toString();
    }
}
