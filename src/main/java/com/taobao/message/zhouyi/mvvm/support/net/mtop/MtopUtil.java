/*
 * Turns a business request object into an MtopRequest by reflection. convertToMtopRequest first
 * copies the API_NAME, VERSION, NEED_ECODE and NEED_SESSION fields into the request settings. It
 * then gathers the object's other fields, and its entries when it is a Map, into a
 * String-to-String map, merges caller extras on top, and writes that map out as a JSON object
 * string. Strings are kept as they are, other values are JSON-encoded with fastjson, and
 * excludeField keeps the setting fields and names containing $ out of the data map.
 */
package com.taobao.message.zhouyi.mvvm.support.net.mtop;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.MtopRequest;

public class MtopUtil {
    private static String TAG = "MtopUtil";
    private static final String SERIAL_VERSION_UID = "serialVersionUID";
    private static final String ORIGINALJSON = "ORIGINALJSON";
    private static final String API_NAME = "API_NAME";
    private static final String VERSION = "VERSION";
    private static final String NEED_ECODE = "NEED_ECODE";
    private static final String NEED_SESSION = "NEED_SESSION";
    /**
     * 把Map转化为每个Key-value用逗号分割的Json格式的字符串 eg:{"key1":"value1","key2":"value2",...}
     *
     * @return 转化成功的JSONString
     */
    public static String converMapToDataStr(Map<String, String> map) {
        StringBuilder originalJsonSB = new StringBuilder();
        StringBuilder result = new StringBuilder("{");
        // A null or empty map falls through to the plain result "{}".
        if (map != null && map.size() > 0) {
            String key = null;
            String value = null;
            for (Map.Entry<String, String> entry : map.entrySet()) {
                key = entry.getKey();
                value = entry.getValue();
                // Entries with a null key or value are left out; both sides go through
                // JSON.toJSONString so quotes inside them are escaped, and each entry ends with a
                // comma.
                if (key != null && value != null) {
                    try {
                        originalJsonSB.append(new StringBuilder().append(JSON.toJSONString(key)).append(":").append(JSON.toJSONString(value)).append(","));
                    } catch (Exception e) {
                        TBSdkLog.e(TAG, "[converMapToDataStr] convert key=" + key + ",value=" + value + " to dataStr error ---" + e.toString());
                    }

                }
            }
            int originalJsonSBLen = originalJsonSB.toString().length();
            // Cuts the trailing comma: for {a=1, b=2} the builder holds "a":"1","b":"2", and
            // dropping the last char gives {"a":"1","b":"2"}; any kept entry is at least six
            // chars, so this check fails only when nothing was appended.
            if (originalJsonSBLen > 1) {
                result.append(originalJsonSB.substring(0, originalJsonSBLen - 1));
            }
        }
        result.append("}");
        return result.toString();
    }
    /**
     * 通过跨协议参数转换成mtop协议的封装对象
     *
     * @param crossPlatform 跨平台请求参数对象
     * @return 进行mtop的协议的MtopRequest请求对象
     */
    public static MtopRequest convertToMtopRequest(Object crossPlatform, Map<String, String> addParam) {
        MtopRequest request = new MtopRequest();
        // With a null source the request comes back blank, with no API name and no data.
        if (crossPlatform != null) {
            parseUrlParams(request, crossPlatform);
            Map<String, String> map = parseDataParams(crossPlatform);
            // Extras are merged last, so they replace any field value under the same key; the map
            // is a new HashMap from parseFields, so no caller's map is written to.
            if (addParam != null) {
                map.putAll(addParam);
            }
            request.setData(converMapToDataStr(map));
            request.dataParams = map;
        }
        return request;
    }

    /**
     * Names containing $, the four setting names (exact case), serialVersionUID and ORIGINALJSON
     * (any case) are always dropped; when nonstatic is true a name already in fieldMap is also
     * dropped, so the first value recorded wins.
     */
    private static boolean excludeField(String fieldName, HashMap<String, String> fieldMap, boolean
            nonstatic) {
        if (fieldName.indexOf("$") != -1) {
            return true;
        } else if (API_NAME.equals(fieldName) || VERSION.equals(fieldName)
                || NEED_ECODE.equals(fieldName) || NEED_SESSION.equals(fieldName)
                || SERIAL_VERSION_UID.equalsIgnoreCase(fieldName)) {
            return true;
        } else if (ORIGINALJSON.equalsIgnoreCase(fieldName)) {
            return true;
        } else if (nonstatic) {
            return fieldMap.containsKey(fieldName) ? true : false;
        }

        return false;
    }

    /**
     * 通过反射取对象指定字段(属性)的值
     *
     * @param fieldName 字段的名字
     * @param object    要取值的对象
     * @return 字段的值
     */
    public static Object getFieldValueByName(String fieldName, Object object) {
        if (object == null || fieldName == null) {
            return null;
        }
        // Only fields declared on the object's own class are searched, not inherited ones, and
        // every field visited is made accessible, matching or not.
        Field[] fields = object.getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            field.setAccessible(true);
            if (field.getName().equals(fieldName)) {
                try {
                    return field.get(object);
                } catch (IllegalArgumentException e) {
                    TBSdkLog.e(TAG, e.toString());
                } catch (IllegalAccessException e) {
                    TBSdkLog.e(TAG, e.toString());
                }
            }
        }
        return null;
    }

    /**
     * 检查当前业务对象是否需要Mtop请求ecode
     *
     * @return true/false
     */
    public static boolean needEcode(Object obj) {
        Object result = getFieldValueByName(NEED_ECODE, obj);
        // An absent field, or one that can't be read, means false; a present field must hold a
        // Boolean, since any other type fails this cast with ClassCastException.
        return (result != null) ? (Boolean) result : false;
    }

    /**
     * 检查当前业务对象是否需要Mtop请求sessionid
     *
     * @return true/false
     */
    public static boolean needSession(Object obj) {
        Object result = getFieldValueByName(NEED_SESSION, obj);
        return (result != null) ? (Boolean) result : false;
    }

    /**
     * 解析biz封装对象的所有字段属性抽取成DataParams键值对
     */
    private static Map<String, String> parseDataParams(Object obj) {
        if (obj == null) {
            return new HashMap<String, String>();
        }
        Class<?> cls = obj.getClass();
        return parseFields(obj, cls);
    }

    /**
     * Three passes, none overwriting an earlier one: declared fields of the own class (any
     * visibility), then public fields including inherited ones with taken names skipped, then Map
     * entries under the same skip rule.
     */
    private static Map<String, String> parseFields(Object obj, Class<?> cls) {
        HashMap<String, String> fieldMap = new HashMap<String, String>();
        parseFieldsToMap(obj, cls.getDeclaredFields(), fieldMap, false);
        parseFieldsToMap(obj, cls.getFields(), fieldMap, true);

        if (obj instanceof Map<?, ?>) {
            parseFieldsToMap((Map) obj, fieldMap);
        }
        return fieldMap;
    }

    private static void parseFieldsToMap(Map<?, ?> map, HashMap<String, String> fieldMap) {
        Object key;
        Object value;
        for (Object keyobj : map.keySet()) {
            key = keyobj;
            value = ((Map) map).get(key);
            // Null values are skipped, so a key mapped to null never reaches the request.
            if (value == null) {
                continue;
            }

            if (excludeField(key.toString(), fieldMap, true)) {
                continue;
            }

            try {
                // Strings go in unquoted; other values become fastjson text, e.g. 5 becomes "5"
                // and a list [1,2] becomes "[1,2]"; a failed conversion only logs and leaves that
                // key out.
                if (value instanceof String) {
                    fieldMap.put(key.toString(), value.toString());
                } else {
                    fieldMap.put(key.toString(), JSON.toJSONString(value));
                }
            } catch (Throwable e) {
                TBSdkLog.e(TAG, "transform biz param to json string error.---" + e.toString());
            }

        }

    }

    /**
     * 通过反射取调用的api和version,以及是否需要登录
     */
    public static void parseUrlParams(MtopRequest req, Object tag) {
        if (tag != null) {
            Object result = getFieldValueByName(API_NAME, tag);
            if (result != null) {
                req.setApiName(result.toString());
            }
            result = getFieldValueByName(VERSION, tag);
            if (result != null) {
                req.setVersion(result.toString());
            }
            // The ecode and session flags are only switched on here; a false or absent field
            // leaves the request's own setting as it was.
            if (needEcode(tag)) {
                req.setNeedEcode(true);
            }
            if (needSession(tag)) {
                req.setNeedSession(true);
            }
        }
    }
    private static void parseFieldsToMap(Object obj, Field[] fields, HashMap<String, String> fieldMap, boolean nonStatic) {
        if (fields == null || fields.length == 0) {
            return;
        }
        Object value = null;
        String key = null;
        for (int i = 0; i < fields.length; i++) {
            // Reset each pass so a field whose read throws is skipped instead of reusing the
            // previous field's value.
            value = null;
            try {
                key = fields[i].getName();
                // nonStatic decides whether names already in the map are skipped: the
                // declared-field pass passes false, the public-field pass true.
                if (excludeField(key, fieldMap, nonStatic)) {
                    continue;
                }

                fields[i].setAccessible(true);
                value = fields[i].get(obj);
            } catch (Throwable e) {
                TBSdkLog.e(TAG, "getRow biz param error through reflection.---" + e.toString());
            }
            if (value == null) {
                continue;
            }

            try {
                if (value instanceof String) {
                    fieldMap.put(key, value.toString());
                } else {
                    fieldMap.put(key, JSON.toJSONString(value));
                }
            } catch (Throwable e) {
                TBSdkLog.e(TAG, "transform biz param to json string error.---" + e.toString());
            }

        }

    }
}
