// Stand-in for the liveness SDK's parameter reader: builds the params object named by the subclass's type
// argument from a Bundle, one field per key; a JSON string given for an object field fills that object's fields.
package com.alibaba.security.biometrics.service.util.params;

import android.os.Bundle;

import com.alibaba.security.common.log.Logging;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.Iterator;

public class ParamsHelper<T> {

    private final T params;

    @SuppressWarnings("unchecked")
    public ParamsHelper(Bundle bundle) {
        Class<T> type = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            params = type.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + type, e);
        }
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                putParam(key, bundle.get(key));
            }
        }
    }

    public T getParams() {
        return params;
    }

    public T build() {
        return params;
    }

    public void putParam(String key, Object value) {
        setField(params, key, value);
    }

    private static void setField(Object target, String key, Object value) {
        Field field;
        try {
            field = target.getClass().getField(key);
        } catch (NoSuchFieldException e) {
            return;
        }
        if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
            return;
        }
        try {
            field.set(target, convert(field.getType(), value));
        } catch (Exception e) {
            Logging.e("ParamsHelper", e);
        }
    }

    private static Object convert(Class<?> type, Object value) throws Exception {
        if (value == null || type.isInstance(value)) {
            return value;
        }
        if (type == boolean.class || type == Boolean.class) {
            return value instanceof Number ? ((Number) value).intValue() != 0 : Boolean.parseBoolean(value.toString());
        }
        if (type == int.class || type == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
        }
        if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
        }
        if (type == float.class || type == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(value.toString());
        }
        if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
        }
        if (type == String.class) {
            return value.toString();
        }
        if (value instanceof String && !type.isPrimitive() && !type.isArray()) {
            JSONObject json = new JSONObject((String) value);
            Object object = type.newInstance();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String name = keys.next();
                setField(object, name, json.get(name));
            }
            return object;
        }
        throw new IllegalArgumentException("cannot set " + type.getSimpleName() + " from " + value);
    }
}
