// Stand-in for the fastjson parser options; the stand-in parser always accepts the relaxed forms, so they change nothing.
package com.alibaba.fastjson.parser;

public enum Feature {
    UseBigDecimal, DisableCircularReferenceDetect;

    public final int mask = 1 << ordinal();
}
