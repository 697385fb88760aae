package com.taobao.windmill.api.basic.utils;

import java.util.List;
import java.util.Map;

/**
 * Turns one parsed function (its name and its arguments) into entries of the parse result.
 */
public interface Mapper<K, V> {
    Map<K, V> map(String functionName, List<String> args);
}
