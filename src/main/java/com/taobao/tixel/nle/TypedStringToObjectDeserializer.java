/*
 * Connects fastjson to caller-supplied string converters: the instance registers itself as the
 * deserializer for every type key in its converter map, and during parsing it reads the JSON value
 * as a string and passes it to the matching converter.
 */
package com.taobao.tixel.nle;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.taobao.tixel.api.function.Function;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 这个类的主要作用是根据配置中指定的转换方式来把json反序列化成对象
 *
 */
public class TypedStringToObjectDeserializer implements ObjectDeserializer {

    private Map<Type, Function<String, ?>> converters;

    public TypedStringToObjectDeserializer(
        Map<Type, Function<String, ?>> converters) {
        this.converters = converters;
    }

    public void registerDeserializers(
        ParserConfig config) {
        for (Map.Entry< Type, Function<String, ?> > entry : converters.entrySet()) {
            config.putDeserializer(entry.getKey(), this);
        }
    }



    @Override
    public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
        String v = parser.parseString();
        // TODO 暂时先把泛型参数给忽略了
        Function<String, ?> converter = converters.get(type);
        // The fallback lookup drops generic arguments, so a field typed List<Foo> uses the
        // converter registered for List; if neither lookup matches, converter stays null and the
        // apply call throws NullPointerException.
        if (null == converter && type instanceof ParameterizedType) {
            ParameterizedType pType = (ParameterizedType) type;
            type = pType.getRawType();
            converter = converters.get(type);
        }


        return (T) converter.apply(v);
    }
}
