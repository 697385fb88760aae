/*
 * Stores a Map in a String column as fastjson JSON text for greenDAO. Blank text reads back as
 * null, and a null map is written as a null column.
 */
package com.taobao.message.datasdk.orm.convert;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import org.greenrobot.greendao.converter.PropertyConverter;

public class MapConvert implements PropertyConverter<Map, String> {

    /**
     * 使用方式：@Convert(converter = MapConvert.class,columnType = String.class)
     */
    @Override
    public Map convertToEntityProperty(String databaseValue) {
        if (TextUtils.isEmpty(databaseValue)) {
            return null;
        } else {
            // Malformed text is not caught, so a fastjson parse exception reaches the caller.
            return JSON.parseObject(databaseValue, Map.class);
        }
    }

    @Override
    public String convertToDatabaseValue(Map entityProperty) {
        if (entityProperty == null) {
            return null;
        } else {
            return JSON.toJSONString(entityProperty);
        }
    }
}
