/*
 * Splits the source into a run of name(args) calls, passes each trimmed name and its comma-split,
 * trimmed arguments to the Mapper, and merges what the mapper returns into one insertion-ordered
 * map. A null source gives an empty map, and a '(' with no later ')' throws
 * IllegalArgumentException.
 */
package com.taobao.windmill.api.basic.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses text of the form "name(arg, arg) name2(arg)" and hands each function's name and
 * trimmed arguments to the mapper; the mapped entries are merged in order.
 */
public class FunctionParser<K, V> {

    private final String mSource;
    private final Mapper<K, V> mMapper;

    public FunctionParser(String source, Mapper<K, V> mapper) {
        mSource = source;
        mMapper = mapper;
    }

    public Map<K, V> parse() {
        Map<K, V> result = new LinkedHashMap<>();
        if (mSource == null) {
            return result;
        }
        int pos = 0;
        int length = mSource.length();
        while (pos < length) {
            // Text after the last ')' that holds no further '(' is ignored, so for "a(1) b" the
            // loop stops after "a".
            int open = mSource.indexOf('(', pos);
            if (open < 0) {
                break;
            }
            int close = mSource.indexOf(')', open);
            if (close < 0) {
                throw new IllegalArgumentException("unclosed function in: " + mSource);
            }
            String name = mSource.substring(pos, open).trim();
            List<String> args = new ArrayList<>();
            String body = mSource.substring(open + 1, close);
            // A blank body gives an empty list, not one empty argument: "f( )" maps with no args,
            // while "f(1,2)" gives ["1","2"].
            if (body.trim().length() > 0) {
                for (String arg : body.split(",")) {
                    args.add(arg.trim());
                }
            }
            Map<K, V> mapped = mMapper.map(name, args);
            if (mapped != null) {
                // A key already returned for an earlier function gets the later value but keeps
                // its first place in the order.
                result.putAll(mapped);
            }
            pos = close + 1;
        }
        return result;
    }
}
