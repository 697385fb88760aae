/*
 * Stores a List of Target in a String column as a fastjson JSON array for greenDAO. Blank text
 * reads as null and a null list is written as null.
 */
package com.taobao.message.datasdk.orm.convert;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.message.service.inter.Target;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class TargetListConvert implements PropertyConverter<List<Target>,String> {
    @Override
    public List<Target> convertToEntityProperty(String databaseValue) {
        if (TextUtils.isEmpty(databaseValue)) {
            return null;
        } else {
            // The anonymous TypeReference subclass keeps the generic element type, so fastjson
            // builds Target elements instead of plain JSON objects.
            return JSON.parseObject(databaseValue, new TypeReference<List<Target>>() {});
        }
    }

    @Override
    public String convertToDatabaseValue(List<Target> entityProperty) {
        if (entityProperty == null) {
            return null;
        } else {
            return JSON.toJSONString(entityProperty);
        }
    }
}
