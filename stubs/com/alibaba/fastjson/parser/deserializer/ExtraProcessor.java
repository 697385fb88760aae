// Stand-in for the fastjson hook that receives JSON keys with no matching field while a bean is filled.
package com.alibaba.fastjson.parser.deserializer;

public interface ExtraProcessor {
    void processExtra(Object object, String key, Object value);
}
