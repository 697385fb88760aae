/*
 * Fixed label 定位城市 fills the TRCity argument where TRCTDBManager passes pinyin.
 */
package com.alibaba.triver.basic.city.model;

/**
 * 定位城市
 */
public class TRLocatedCity extends TRCity {

    public TRLocatedCity(String name, String province, String code) {
        super(name, province, "定位城市", code);
    }
}
