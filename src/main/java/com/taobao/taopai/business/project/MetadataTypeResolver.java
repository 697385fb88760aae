/*
 * fastjson deserializer that always parses the current value as Metadata1 and returns it through
 * an unchecked cast to T. It ignores the requested type and the field name.
 */
package com.taobao.taopai.business.project;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.taobao.taopai.business.project.json.Metadata1;

import java.lang.reflect.Type;

public class MetadataTypeResolver implements ObjectDeserializer {

    @Override public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
        Metadata1 metadata=parser.parseObject(Metadata1.class);
        return (T) metadata;
    }
}
