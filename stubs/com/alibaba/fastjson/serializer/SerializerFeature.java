// Stand-in for the fastjson writer options; PrettyFormat, WriteMapNullValue and WriteNullStringAsEmpty are honoured.
package com.alibaba.fastjson.serializer;

public enum SerializerFeature {
    QuoteFieldNames, UseSingleQuotes, WriteMapNullValue, WriteEnumUsingToString, WriteEnumUsingName,
    UseISO8601DateFormat, WriteNullListAsEmpty, WriteNullStringAsEmpty, WriteNullNumberAsZero,
    WriteNullBooleanAsFalse, SkipTransientField, SortField, PrettyFormat, WriteClassName,
    DisableCircularReferenceDetect, WriteSlashAsSpecial, BrowserCompatible, WriteDateUseDateFormat,
    NotWriteRootClassName, DisableCheckSpecialChar, BeanToArray, WriteNonStringKeyAsString,
    NotWriteDefaultValue, BrowserSecure, IgnoreNonFieldGetter, WriteNonStringValueAsString,
    IgnoreErrorGetter, WriteBigDecimalAsPlain, MapSortField
}
