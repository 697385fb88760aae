// Stand-in for the fastjson writer options; PrettyFormat, WriteMapNullValue and WriteNullStringAsEmpty are honoured.
package com.alibaba.fastjson.serializer;

public enum SerializerFeature {
    WriteMapNullValue, WriteNullStringAsEmpty, PrettyFormat, WriteClassName, DisableCircularReferenceDetect
}
