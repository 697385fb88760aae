// Stand-in for the fastjson conversion helper: turns parsed JSON into beans, collections and primitives and back, by reflection.
package com.alibaba.fastjson.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.parser.deserializer.ExtraProcessor;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * cast picks a route by target type: wildcards, type variables, parameterized and generic array
 * types first, then null, instances already of the class, primitives and numbers, strings, enums,
 * dates, arrays, JSON text (parsed and cast again), maps, collections and finally beans filled
 * from a map. Bean filling looks up a per-class cache of writable properties, built once from
 * non-static, non-final, non-transient fields and then public one-argument setters, which take
 * over the same names. toJSON goes the other way, reading getters, is-methods and public fields
 * into JSONObject and JSONArray trees.
 */
public class TypeUtils {

    public static String castToString(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof String) {
            return (String) value;
        }
        // A plain Map or Collection becomes JSON text here, for example {"a":1}, while fastjson's
        // castToString just calls toString, which for a HashMap gives {a=1}.
        if (value instanceof Map || value instanceof Collection) {
            return JSON.toJSONString(value);
        }
        return value.toString();
    }

    public static Boolean castToBoolean(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() == 1;
        }
        String trimmed = value.toString().trim();
        if (trimmed.length() == 0 || "null".equalsIgnoreCase(trimmed)) {
            return null;
        }
        if ("true".equalsIgnoreCase(trimmed) || "1".equals(trimmed) || "Y".equalsIgnoreCase(trimmed)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(trimmed) || "0".equals(trimmed) || "N".equalsIgnoreCase(trimmed)) {
            return Boolean.FALSE;
        }
        throw new JSONException("can not cast to boolean, value : " + value);
    }

    public static BigDecimal castToBigDecimal(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        String trimmed = value.toString().trim();
        if (trimmed.length() == 0 || "null".equalsIgnoreCase(trimmed)) {
            return null;
        }
        try {
            return new BigDecimal(trimmed);
        } catch (NumberFormatException e) {
            throw new JSONException("can not cast to number, value : " + value);
        }
    }

    public static Integer castToInt(Object value) {
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        BigDecimal decimal = castToBigDecimal(value);
        return decimal == null ? null : decimal.intValue();
    }

    public static Long castToLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        BigDecimal decimal = castToBigDecimal(value);
        return decimal == null ? null : decimal.longValue();
    }

    public static Double castToDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        BigDecimal decimal = castToBigDecimal(value);
        return decimal == null ? null : decimal.doubleValue();
    }

    @SuppressWarnings("unchecked")
    public static <T> T cast(Object value, Class<T> clazz, ExtraProcessor processor) {
        return (T) cast(value, (Type) clazz, processor);
    }

    /**
     * fastjson's cast takes a ParserConfig as its third argument; here the third argument is an
     * ExtraProcessor that toBean hands unknown keys to, and custom deserializers come only from
     * the config that ParserConfig.current() finds on this thread.
     */
    public static Object cast(Object value, Type type, ExtraProcessor processor) {
        if (type == null || type == Object.class) {
            return value;
        }
        com.alibaba.fastjson.parser.ParserConfig config = com.alibaba.fastjson.parser.ParserConfig.current();
        if (config != null && config.getDeserializer(type) != null) {
            return config.getDeserializer(type).deserialze(new com.alibaba.fastjson.parser.DefaultJSONParser(value, config), type, null);
        }
        if (type instanceof WildcardType) {
            Type[] upper = ((WildcardType) type).getUpperBounds();
            return cast(value, upper.length > 0 ? upper[0] : Object.class, processor);
        }
        if (type instanceof TypeVariable) {
            return value;
        }
        if (type instanceof ParameterizedType) {
            return castParameterized(value, (ParameterizedType) type, processor);
        }
        if (type instanceof GenericArrayType) {
            return castArray(value, ((GenericArrayType) type).getGenericComponentType(), processor);
        }
        Class<?> clazz = (Class<?>) type;
        if (value == null) {
            if (clazz.isPrimitive()) {
                return castPrimitive(0, clazz);
            }
            return null;
        }
        if (clazz.isInstance(value)) {
            return value;
        }
        if (clazz.isPrimitive() || Number.class.isAssignableFrom(clazz) || clazz == Boolean.class
                || clazz == Character.class) {
            return castPrimitive(value, clazz);
        }
        if (clazz == String.class || clazz == CharSequence.class) {
            return castToString(value);
        }
        if (clazz.isEnum()) {
            return castEnum(value, clazz);
        }
        // Only a number or an all-digit string is read, as epoch milliseconds; fastjson's
        // castToDate also parses formatted date strings such as yyyy-MM-dd, which throw
        // JSONException here.
        if (clazz == Date.class) {
            if (value instanceof Number) {
                return new Date(((Number) value).longValue());
            }
            try {
                return new Date(Long.parseLong(value.toString()));
            } catch (NumberFormatException e) {
                throw new JSONException("can not cast to Date, value : " + value);
            }
        }
        if (clazz.isArray()) {
            return castArray(value, clazz.getComponentType(), processor);
        }
        if (value instanceof String && !clazz.isAssignableFrom(String.class)) {
            String trimmed = ((String) value).trim();
            if (trimmed.length() == 0) {
                return null;
            }
            return cast(JSON.parse(trimmed), clazz, processor);
        }
        if (clazz == JSONObject.class || clazz == JSON.class && value instanceof Map) {
            return toJSON(value);
        }
        if (clazz == JSONArray.class || clazz == JSON.class && value instanceof Collection) {
            return toJSON(value);
        }
        if (Map.class.isAssignableFrom(clazz)) {
            return castMap(value, clazz, Object.class, processor);
        }
        if (Collection.class.isAssignableFrom(clazz)) {
            return castCollection(value, clazz, Object.class, processor);
        }
        if (value instanceof Map) {
            return toBean((Map<?, ?>) value, clazz, processor);
        }
        throw new JSONException("can not cast to : " + clazz.getName() + ", value : " + value);
    }

    private static Object castParameterized(Object value, ParameterizedType type, ExtraProcessor processor) {
        Class<?> raw = (Class<?>) type.getRawType();
        Type[] args = type.getActualTypeArguments();
        if (value == null) {
            return null;
        }
        if (value instanceof String && !(raw == String.class)) {
            value = JSON.parse((String) value);
        }
        if (Map.class.isAssignableFrom(raw)) {
            return castMap(value, raw, args.length > 1 ? args[1] : Object.class, processor);
        }
        if (Collection.class.isAssignableFrom(raw)) {
            return castCollection(value, raw, args.length > 0 ? args[0] : Object.class, processor);
        }
        return cast(value, raw, processor);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object castMap(Object value, Class<?> raw, Type valueType, ExtraProcessor processor) {
        if (!(value instanceof Map)) {
            value = toJSON(value);
            if (!(value instanceof Map)) {
                throw new JSONException("can not cast to map, value : " + value);
            }
        }
        Map result;
        if (raw == JSONObject.class) {
            result = new JSONObject();
        } else if (raw.isInterface() || Modifier.isAbstract(raw.getModifiers())) {
            result = java.util.SortedMap.class.isAssignableFrom(raw) ? new TreeMap() :
                    java.util.concurrent.ConcurrentMap.class.isAssignableFrom(raw) ? new ConcurrentHashMap()
                            : raw == HashMap.class ? new HashMap() : new LinkedHashMap();
        } else {
            result = (Map) newInstance(raw);
        }
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            result.put(entry.getKey(), cast(entry.getValue(), valueType, processor));
        }
        return result;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object castCollection(Object value, Class<?> raw, Type itemType, ExtraProcessor processor) {
        Object json = toJSON(value);
        if (!(json instanceof Collection)) {
            throw new JSONException("can not cast to collection, value : " + value);
        }
        Collection result;
        if (raw == JSONArray.class) {
            result = new JSONArray();
        } else if (raw.isInterface() || Modifier.isAbstract(raw.getModifiers())) {
            if (java.util.SortedSet.class.isAssignableFrom(raw)) {
                result = new TreeSet();
            } else if (Set.class.isAssignableFrom(raw)) {
                result = raw == HashSet.class ? new HashSet() : new LinkedHashSet();
            } else {
                result = new ArrayList();
            }
        } else {
            result = (Collection) newInstance(raw);
        }
        for (Object item : (Collection<?>) json) {
            result.add(cast(item, itemType, processor));
        }
        return result;
    }

    private static Object castArray(Object value, Type componentType, ExtraProcessor processor) {
        Object json = toJSON(value);
        if (!(json instanceof Collection)) {
            throw new JSONException("can not cast to array, value : " + value);
        }
        Collection<?> items = (Collection<?>) json;
        Class<?> component = componentType instanceof Class ? (Class<?>) componentType
                : componentType instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) componentType).getRawType()
                : Object.class;
        Object array = Array.newInstance(component, items.size());
        int i = 0;
        for (Object item : items) {
            Array.set(array, i++, cast(item, componentType, processor));
        }
        return array;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object castEnum(Object value, Class<?> clazz) {
        if (value instanceof Number) {
            Object[] constants = clazz.getEnumConstants();
            int ordinal = ((Number) value).intValue();
            return ordinal >= 0 && ordinal < constants.length ? constants[ordinal] : null;
        }
        String name = value.toString();
        if (name.length() == 0) {
            return null;
        }
        try {
            return Enum.valueOf((Class) clazz, name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static Object castPrimitive(Object value, Class<?> clazz) {
        if (clazz == boolean.class || clazz == Boolean.class) {
            Boolean b = value instanceof Number && clazz == boolean.class ? ((Number) value).intValue() == 1 : castToBoolean(value);
            return b == null ? (clazz == boolean.class ? Boolean.FALSE : null) : b;
        }
        if (clazz == char.class || clazz == Character.class) {
            String s = castToString(value);
            return s == null || s.length() == 0 ? (clazz == char.class ? (char) 0 : null) : s.charAt(0);
        }
        BigDecimal decimal = value instanceof Number && !(value instanceof BigDecimal)
                ? null : castToBigDecimal(value);
        Number number = value instanceof Number && !(value instanceof BigDecimal) ? (Number) value : decimal;
        if (number == null) {
            return clazz.isPrimitive() ? castPrimitive(0, clazz) : null;
        }
        if (clazz == int.class || clazz == Integer.class) {
            return number.intValue();
        } else if (clazz == long.class || clazz == Long.class) {
            return number.longValue();
        } else if (clazz == double.class || clazz == Double.class) {
            return number.doubleValue();
        } else if (clazz == float.class || clazz == Float.class) {
            return number.floatValue();
        } else if (clazz == short.class || clazz == Short.class) {
            return number.shortValue();
        } else if (clazz == byte.class || clazz == Byte.class) {
            return number.byteValue();
        } else if (clazz == BigDecimal.class) {
            return decimal != null ? decimal : new BigDecimal(number.toString());
        } else if (clazz == BigInteger.class) {
            return (decimal != null ? decimal : new BigDecimal(number.toString())).toBigInteger();
        }
        return number;
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            // a non-static inner class takes its outer instance
            if (clazz.getEnclosingClass() != null && !Modifier.isStatic(clazz.getModifiers())) {
                try {
                    Constructor<?> constructor = clazz.getDeclaredConstructor(clazz.getEnclosingClass());
                    constructor.setAccessible(true);
                    return constructor.newInstance(newInstance(clazz.getEnclosingClass()));
                } catch (Exception ignored) {
                }
            }
            throw new JSONException("create instance error, class " + clazz.getName(), e);
        }
    }

    /** A writable property of a bean: its setter or field. */
    private static final class Property {
        Method setter;
        Field field;

        Type type() {
            return setter != null ? setter.getGenericParameterTypes()[0] : field.getGenericType();
        }

        void set(Object bean, Object value) throws Exception {
            if (setter != null) {
                setter.setAccessible(true);
                setter.invoke(bean, value);
            } else {
                field.set(bean, value);
            }
        }
    }

    private static final Map<Class<?>, Map<String, Property>> sWriters = new ConcurrentHashMap<>();

    private static Map<String, Property> writers(Class<?> clazz) {
        Map<String, Property> props = sWriters.get(clazz);
        if (props != null) {
            return props;
        }
        props = new HashMap<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Private and other non-public fields are written directly even when the class has
                // no setter for them, whereas fastjson leaves such fields unset unless
                // Feature.SupportNonPublicField is on.
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || Modifier.isTransient(mod)) {
                    continue;
                }
                JSONField annotation = field.getAnnotation(JSONField.class);
                if (annotation != null && !annotation.deserialize()) {
                    continue;
                }
                String name = annotation != null && annotation.name().length() > 0 ? annotation.name() : field.getName();
                if (!props.containsKey(name)) {
                    Property p = new Property();
                    field.setAccessible(true);
                    p.field = field;
                    props.put(name, p);
                    if (annotation != null) {
                        for (String alt : annotation.alternateNames()) {
                            props.put(alt, p);
                        }
                    }
                }
            }
        }
        for (Method method : clazz.getMethods()) {
            String name = method.getName();
            if (!name.startsWith("set") || name.length() < 4 || method.getParameterTypes().length != 1
                    || Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            JSONField annotation = method.getAnnotation(JSONField.class);
            if (annotation != null && !annotation.deserialize()) {
                continue;
            }
            String prop = annotation != null && annotation.name().length() > 0 ? annotation.name()
                    : Character.toLowerCase(name.charAt(3)) + name.substring(4);
            Property p = props.get(prop);
            if (p == null) {
                p = new Property();
                props.put(prop, p);
            }
            p.setter = method;
        }
        sWriters.put(clazz, props);
        return props;
    }

    /**
     * A property declared with a type variable of a generic superclass takes the type the subclass
     * gives it (class Sub extends Base<Body>: Base's T field reads as Body).
     */
    private static Type resolveVariable(Type type, Class<?> owner) {
        if (!(type instanceof TypeVariable)) {
            return type;
        }
        for (Class<?> c = owner; c != null && c != Object.class; c = c.getSuperclass()) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                TypeVariable<?>[] vars = ((Class<?>) ((ParameterizedType) sup).getRawType()).getTypeParameters();
                Type[] args = ((ParameterizedType) sup).getActualTypeArguments();
                for (int i = 0; i < vars.length; i++) {
                    if (vars[i].equals(type)) {
                        return resolveVariable(args[i], owner);
                    }
                }
            }
        }
        return type;
    }

    private static Object toBean(Map<?, ?> map, Class<?> clazz, ExtraProcessor processor) {
        // An interface target throws here, while fastjson's castToJavaBean answers an interface
        // with a dynamic proxy backed by a JSONObject of the map.
        if (clazz.isInterface() || Modifier.isAbstract(clazz.getModifiers())) {
            throw new JSONException("can not create instance of " + clazz.getName());
        }
        Object bean = newInstance(clazz);
        Map<String, Property> props = writers(clazz);
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            Property p = props.get(key);
            if (p == null) {
                // fastjson also matches names that differ only in case, '_' or '-'
                String smart = key.replace("_", "").replace("-", "");
                for (Map.Entry<String, Property> e : props.entrySet()) {
                    if (e.getKey().equalsIgnoreCase(smart)) {
                        p = e.getValue();
                        break;
                    }
                }
            }
            if (p == null) {
                if (processor != null) {
                    processor.processExtra(bean, key, entry.getValue());
                }
                continue;
            }
            try {
                p.set(bean, cast(entry.getValue(), resolveVariable(p.type(), clazz), processor));
            } catch (JSONException e) {
                throw e;
            } catch (Exception e) {
                throw new JSONException("set property error, " + clazz.getName() + "#" + key, e);
            }
        }
        return bean;
    }

    /** Turns a Java value into JSONObject / JSONArray / plain values, the way JSON.toJSON does. */
    @SuppressWarnings("unchecked")
    public static Object toJSON(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof JSON) {
            return value;
        }
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            JSONObject obj = new JSONObject(map.size());
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                obj.put(castToString(entry.getKey()), toJSON(entry.getValue()));
            }
            return obj;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray(((Collection<?>) value).size());
            for (Object item : (Collection<?>) value) {
                array.add(toJSON(item));
            }
            return array;
        }
        Class<?> clazz = value.getClass();
        if (clazz.isArray()) {
            int len = Array.getLength(value);
            JSONArray array = new JSONArray(len);
            for (int i = 0; i < len; i++) {
                array.add(toJSON(Array.get(value, i)));
            }
            return array;
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character || clazz.isEnum() || value instanceof Date
                || clazz.getName().startsWith("java.") || clazz.getName().startsWith("android.")) {
            // fastjson's JSON.toJSON returns a Date unchanged, while here it becomes its epoch
            // milliseconds as a Long, so a cast back to Date goes through the number branch of
            // cast.
            if (value instanceof Date) {
                return ((Date) value).getTime();
            }
            if (clazz.isEnum()) {
                return ((Enum<?>) value).name();
            }
            return value;
        }
        JSONObject obj = new JSONObject();
        for (Method method : clazz.getMethods()) {
            String name = method.getName();
            if (Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
                    || method.getDeclaringClass() == Object.class || method.getReturnType() == void.class) {
                continue;
            }
            String prop;
            if (name.startsWith("get") && name.length() > 3 && !"getClass".equals(name)) {
                prop = Character.toLowerCase(name.charAt(3)) + name.substring(4);
            } else if (name.startsWith("is") && name.length() > 2
                    && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
                prop = Character.toLowerCase(name.charAt(2)) + name.substring(3);
            } else {
                continue;
            }
            JSONField annotation = method.getAnnotation(JSONField.class);
            Field field = findField(clazz, prop);
            if (annotation == null && field != null) {
                annotation = field.getAnnotation(JSONField.class);
            }
            if (annotation != null && !annotation.serialize() || field != null && Modifier.isTransient(field.getModifiers())) {
                continue;
            }
            if (annotation != null && annotation.name().length() > 0) {
                prop = annotation.name();
            }
            try {
                method.setAccessible(true);
                obj.put(prop, toJSON(method.invoke(value)));
            } catch (Exception e) {
                throw new JSONException("get property error, " + clazz.getName() + "#" + name, e);
            }
        }
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isPublic(mod) || Modifier.isStatic(mod) || Modifier.isTransient(mod)) {
                    continue;
                }
                JSONField annotation = field.getAnnotation(JSONField.class);
                if (annotation != null && !annotation.serialize()) {
                    continue;
                }
                String prop = annotation != null && annotation.name().length() > 0 ? annotation.name() : field.getName();
                if (obj.containsKey(prop)) {
                    continue;
                }
                try {
                    // public fields of a non-public class still need this
                    field.setAccessible(true);
                    obj.put(prop, toJSON(field.get(value)));
                } catch (IllegalAccessException e) {
                    throw new JSONException("get field error, " + clazz.getName() + "#" + prop, e);
                }
            }
        }
        return obj;
    }

    private static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }
}
