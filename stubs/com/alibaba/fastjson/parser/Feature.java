// Stand-in for the fastjson parser options; the stand-in parser always accepts the relaxed forms, so they change nothing.
package com.alibaba.fastjson.parser;

public enum Feature {
    AutoCloseSource, AllowComment, AllowUnQuotedFieldNames, AllowSingleQuotes, InternFieldNames,
    AllowISO8601DateFormat, AllowArbitraryCommas, UseBigDecimal, IgnoreNotMatch, SortFeidFastMatch,
    DisableASM, DisableCircularReferenceDetect, InitStringFieldAsEmpty, SupportArrayToBean, OrderedField,
    DisableSpecialKeyDetect, UseObjectArray, SupportNonPublicField, IgnoreAutoType, DisableFieldSmartMatch,
    SupportAutoType, NonStringKeyAsString, CustomMapDeserializer, ErrorOnEnumNotMatch;

    public final int mask = 1 << ordinal();
}
