/*
 * Declares a greenDAO converter between HashMap and a String column whose two conversions both
 * return null for any input.
 */
package com.taobao.message.datasdk.orm.convert;

import java.util.HashMap;

import org.greenrobot.greendao.converter.PropertyConverter;

public class HashMapConvert implements PropertyConverter<java.util.HashMap, String> {

    @Override
    public String convertToDatabaseValue(HashMap entityProperty) {
        return null;
    }

    @Override
    public HashMap convertToEntityProperty(String databaseValue) {
        return null;
    }
}
