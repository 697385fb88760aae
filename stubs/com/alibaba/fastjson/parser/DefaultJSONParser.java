// Stand-in for the fastjson parser handed to custom deserializers: wraps the already-parsed JSON value of one field and converts it on request.
package com.alibaba.fastjson.parser;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.util.TypeUtils;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Map;

public class DefaultJSONParser {
    private final Object value;
    private final ParserConfig config;

    public DefaultJSONParser(Object value, ParserConfig config) {
        this.value = value;
        this.config = config;
    }

    /**
     * An abstract class named with @JSONType(seeAlso) becomes the listed subtype whose typeName
     * matches the value's type key ("@type" unless typeKey says otherwise).
     */
    public <T> T parseObject(Class<T> clazz) {
        Class<?> target = clazz;
        if (Modifier.isAbstract(clazz.getModifiers()) && value instanceof Map) {
            target = resolveSubtype(clazz, (Map<?, ?>) value);
        }
        return clazz.cast(TypeUtils.cast(value, target, null));
    }

    public String parseString() {
        return value == null ? null : value.toString();
    }

    /** Runs the conversion of value to type with config's deserializers. */
    public static Object convert(Object value, Type type, ParserConfig config) {
        ObjectDeserializer deserializer = config.getDeserializer(type);
        if (deserializer != null) {
            return deserializer.deserialze(new DefaultJSONParser(value, config), type, null);
        }
        ParserConfig previous = ParserConfig.enter(config);
        try {
            return TypeUtils.cast(value, type, null);
        } finally {
            ParserConfig.leave(previous);
        }
    }

    private static Class<?> resolveSubtype(Class<?> base, Map<?, ?> map) {
        JSONType annotation = base.getAnnotation(JSONType.class);
        if (annotation == null) {
            return base;
        }
        String key = annotation.typeKey().isEmpty() ? "@type" : annotation.typeKey();
        Object name = map.get(key);
        if (name == null) {
            return base;
        }
        for (Class<?> candidate : annotation.seeAlso()) {
            JSONType sub = candidate.getAnnotation(JSONType.class);
            if ((sub != null && name.equals(sub.typeName())) || name.equals(candidate.getName())) {
                return candidate;
            }
        }
        return base;
    }
}
