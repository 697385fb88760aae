// Stand-in for the fastjson object node: an ordered map with typed getters that convert through util.TypeUtils.
package com.alibaba.fastjson;

import com.alibaba.fastjson.util.TypeUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Every Map method delegates to the wrapped map, and the typed getters read the value for a key
 * and convert it through TypeUtils, with null giving null for boxed results and zero or false for
 * primitive ones.
 */
public class JSONObject extends JSON implements Map<String, Object>, Cloneable, Serializable {

    private final Map<String, Object> map;

    public JSONObject() {
        this(16, true);
    }

    public JSONObject(int initialCapacity) {
        this(initialCapacity, true);
    }

    public JSONObject(boolean ordered) {
        this(16, ordered);
    }

    /**
     * The ordered flag is ignored and every map built here keeps insertion order, whereas fastjson
     * uses a HashMap when ordered is false, which is its no-argument default.
     */
    public JSONObject(int initialCapacity, boolean ordered) {
        map = new LinkedHashMap<>(initialCapacity);
    }

    public JSONObject(Map<String, Object> map) {
        if (map == null) {
            throw new IllegalArgumentException("map is null.");
        }
        this.map = map;
    }

    public Map<String, Object> getInnerMap() {
        return map;
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    /**
     * A missing Number key is not tried again as its string form, as fastjson's get does, so
     * get(1) does not find a value stored under "1".
     */
    @Override
    public Object get(Object key) {
        return map.get(key);
    }

    @Override
    public Object put(String key, Object value) {
        return map.put(key, value);
    }

    public JSONObject fluentPut(String key, Object value) {
        map.put(key, value);
        return this;
    }

    @Override
    public void putAll(Map<? extends String, ?> m) {
        map.putAll(m);
    }

    @Override
    public Object remove(Object key) {
        return map.remove(key);
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public Set<String> keySet() {
        return map.keySet();
    }

    @Override
    public Collection<Object> values() {
        return map.values();
    }

    @Override
    public Set<Entry<String, Object>> entrySet() {
        return map.entrySet();
    }

    public JSONObject getJSONObject(String key) {
        Object value = map.get(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String) {
            return JSON.parseObject((String) value);
        }
        return (JSONObject) TypeUtils.toJSON(value);
    }

    public JSONArray getJSONArray(String key) {
        Object value = map.get(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof String) {
            return JSON.parseArray((String) value);
        }
        return (JSONArray) TypeUtils.toJSON(value);
    }

    public <T> T getObject(String key, Class<T> clazz) {
        return TypeUtils.cast(map.get(key), clazz, null);
    }

    @SuppressWarnings("unchecked")
    public <T> T getObject(String key, Type type) {
        return (T) TypeUtils.cast(map.get(key), type, null);
    }

    @SuppressWarnings("unchecked")
    public <T> T getObject(String key, TypeReference<T> typeReference) {
        return (T) TypeUtils.cast(map.get(key), typeReference.getType(), null);
    }

    public String getString(String key) {
        Object value = map.get(key);
        return value == null ? null : TypeUtils.castToString(value);
    }

    public Boolean getBoolean(String key) {
        return TypeUtils.castToBoolean(map.get(key));
    }

    public boolean getBooleanValue(String key) {
        Boolean value = getBoolean(key);
        return value != null && value;
    }

    public Integer getInteger(String key) {
        return TypeUtils.castToInt(map.get(key));
    }

    public int getIntValue(String key) {
        Integer value = getInteger(key);
        return value == null ? 0 : value;
    }

    public Long getLong(String key) {
        return TypeUtils.castToLong(map.get(key));
    }

    public long getLongValue(String key) {
        Long value = getLong(key);
        return value == null ? 0L : value;
    }

    public Short getShort(String key) {
        Integer value = getInteger(key);
        return value == null ? null : value.shortValue();
    }

    public short getShortValue(String key) {
        return (short) getIntValue(key);
    }

    public Byte getByte(String key) {
        Integer value = getInteger(key);
        return value == null ? null : value.byteValue();
    }

    public byte getByteValue(String key) {
        return (byte) getIntValue(key);
    }

    public Double getDouble(String key) {
        return TypeUtils.castToDouble(map.get(key));
    }

    public double getDoubleValue(String key) {
        Double value = getDouble(key);
        return value == null ? 0D : value;
    }

    public Float getFloat(String key) {
        Double value = getDouble(key);
        return value == null ? null : value.floatValue();
    }

    public float getFloatValue(String key) {
        return (float) getDoubleValue(key);
    }

    public BigDecimal getBigDecimal(String key) {
        return TypeUtils.castToBigDecimal(map.get(key));
    }

    public BigInteger getBigInteger(String key) {
        BigDecimal value = getBigDecimal(key);
        return value == null ? null : value.toBigInteger();
    }

    public Date getDate(String key) {
        return TypeUtils.cast(map.get(key), Date.class, null);
    }

    @Override
    public Object clone() {
        return new JSONObject(new LinkedHashMap<>(map));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof JSONObject ? map.equals(((JSONObject) obj).map) : map.equals(obj);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }
}
