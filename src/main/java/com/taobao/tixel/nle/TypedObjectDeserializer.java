/*
 * Lets fastjson parse declared types as concrete classes: each typeMap key maps to the class
 * actually parsed. registerDeserializers binds this one instance to every key, so it must run on
 * the ParserConfig before parsing.
 */
package com.taobao.tixel.nle;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;

import java.lang.reflect.Type;
import java.util.Map;

public class TypedObjectDeserializer implements ObjectDeserializer {
    private final Map<Type, Class<?>> typeMap;

    public TypedObjectDeserializer(Map<Type, Class<?>> typeMap) {
        this.typeMap = typeMap;
    }

    public void registerDeserializers(ParserConfig parserConfig) {
        for (Type type : this.typeMap.keySet()) {
            parserConfig.putDeserializer(type, this);
        }
    }

    @Override
    public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
        // Looks the implementation up by the exact Type that fastjson requested.
        Class<?> impl = this.typeMap.get(type);
        return (T) parser.parseObject(impl);
    }
}
