// Stand-in for the weex argument conversion: a JS value to the Java type a module method declares (through fastjson).
package com.taobao.weex.utils;

import com.alibaba.fastjson.util.TypeUtils;

import java.lang.reflect.Type;

public class WXReflectionUtils {
    public static Object parseArgument(Type paramClazz, Object value) {
        return TypeUtils.cast(value, paramClazz, null);
    }
}
