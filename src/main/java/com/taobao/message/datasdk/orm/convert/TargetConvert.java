/*
 * Stores a Target in a String column as fastjson JSON text for greenDAO. Blank text reads back as
 * null, and a null target is written as a null column.
 */
package com.taobao.message.datasdk.orm.convert;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.service.inter.Target;

import org.greenrobot.greendao.converter.PropertyConverter;

public class TargetConvert implements PropertyConverter<Target, String> {

    /**
     * 使用方式：@Convert(converter = TargetConvert.class,columnType = String.class)
     */
    @Override
    public Target convertToEntityProperty(String databaseValue) {
        if (TextUtils.isEmpty(databaseValue)) {
            return null;
        } else {
            // Parse exceptions are not caught here, so malformed stored text fails the read rather
            // than yielding null.
            return JSON.parseObject(databaseValue, Target.class);
        }
    }

    @Override
    public String convertToDatabaseValue(Target entityProperty) {
        if (entityProperty == null) {
            return null;
        } else {
            return JSON.toJSONString(entityProperty);
        }
    }
}
