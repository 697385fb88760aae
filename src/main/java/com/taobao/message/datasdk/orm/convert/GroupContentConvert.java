/*
 * Converts a group's GroupContent to and from a JSON string column for greenDAO, using fastjson.
 * Blank text reads as null and a null object is stored as null.
 */
package com.taobao.message.datasdk.orm.convert;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.service.inter.group.model.GroupContent;

import org.greenrobot.greendao.converter.PropertyConverter;

public class GroupContentConvert implements PropertyConverter<GroupContent, String> {

    @Override
    public GroupContent convertToEntityProperty(String databaseValue) {
        if (TextUtils.isEmpty(databaseValue)) {
            return null;
        } else {
            // Unlike ConversationContentConvert, a parse exception is not caught here and reaches
            // the caller.
            return JSON.parseObject(databaseValue, GroupContent.class);
        }
    }

    @Override
    public String convertToDatabaseValue(GroupContent entityProperty) {
        if (entityProperty == null) {
            return null;
        } else {
            return JSON.toJSONString(entityProperty);
        }
    }
}
