/*
 * Stores a message's BaseMsgBody in a String column as fastjson JSON text for greenDAO. Blank text
 * reads as null and a null body is written as null.
 */
package com.taobao.message.datasdk.orm.convert;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.service.inter.message.model.BaseMsgBody;

import org.greenrobot.greendao.converter.PropertyConverter;

public class MessageBodyConvert implements PropertyConverter<BaseMsgBody, String> {

    @Override
    public BaseMsgBody convertToEntityProperty(String databaseValue) {
        if (TextUtils.isEmpty(databaseValue)) {
            return null;
        } else {
            // The text is parsed against the declared BaseMsgBody type, and any parse exception
            // reaches the caller.
            return JSON.parseObject(databaseValue, BaseMsgBody.class);
        }
    }

    @Override
    public String convertToDatabaseValue(BaseMsgBody entityProperty) {
        if (entityProperty == null) {
            return null;
        } else {
            return JSON.toJSONString(entityProperty);
        }
    }
}
