// Stand-in for the fastjson parser settings: custom deserializers by declared type, consulted while JSON.parseObject(text, type, config) converts the parsed tree.
package com.alibaba.fastjson.parser;

import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ParserConfig {
    private static final ThreadLocal<ParserConfig> CURRENT = new ThreadLocal<>();

    private final Map<Type, ObjectDeserializer> deserializers = new ConcurrentHashMap<>();

    public void putDeserializer(Type type, ObjectDeserializer deserializer) {
        deserializers.put(type, deserializer);
    }

    public ObjectDeserializer getDeserializer(Type type) {
        return deserializers.get(type);
    }

    /** The config of the parse running on this thread, or null. */
    public static ParserConfig current() {
        return CURRENT.get();
    }

    static ParserConfig enter(ParserConfig config) {
        ParserConfig previous = CURRENT.get();
        CURRENT.set(config);
        return previous;
    }

    static void leave(ParserConfig previous) {
        if (previous == null) {
            CURRENT.remove();
        } else {
            CURRENT.set(previous);
        }
    }
}
