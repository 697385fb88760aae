/*
 * Builds a cache key for an mtop request by reflection. buildCacheKey gathers the instance fields
 * of the class and its superclasses, sorts them by name, and writes API_NAME and VERSION first. It
 * then writes name=value for every other field, or only for the listed ones, and value reads each
 * field as text.
 */
package com.daldafen.lite.module.biz.homepage.data;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 请求的缓存键：接口名、版本，加上请求字段的值；给出字段名时只取这些字段
 */
public final class MtopCacheUtils {

    public static String buildCacheKey(IMTOPDataObject request, String... fieldNames) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = request.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    fields.add(field);
                }
            }
        }
        Collections.sort(fields, (a, b) -> a.getName().compareTo(b.getName()));
        // A null or empty fieldNames means every field is used.
        List<String> only = fieldNames == null || fieldNames.length == 0 ? null : Arrays.asList(fieldNames);
        StringBuilder key = new StringBuilder();
        // For example, the search suggest request with area x gives
        // mtop.taobao.wsearch.suggest_1.0_NEED_ECODE=false_NEED_SESSION=false_area=x_src=null_utd_id=null,
        // since upper-case names sort first and null prints as null.
        key.append(value(request, fields, "API_NAME")).append('_').append(value(request, fields, "VERSION"));
        for (Field field : fields) {
            String name = field.getName();
            if ("API_NAME".equals(name) || "VERSION".equals(name)) {
                continue;
            }
            if (only != null && !only.contains(name)) {
                continue;
            }
            key.append('_').append(name).append('=').append(value(request, fields, name));
        }
        return key.toString();
    }

    /**
     * Gives an empty string for a missing or unreadable field, so a class without API_NAME still
     * gets a key.
     */
    private static String value(Object request, List<Field> fields, String name) {
        for (Field field : fields) {
            if (field.getName().equals(name)) {
                try {
                    field.setAccessible(true);
                    return String.valueOf(field.get(request));
                } catch (IllegalAccessException e) {
                    return "";
                }
            }
        }
        return "";
    }
}
