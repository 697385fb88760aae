/*
 * Fixed label 热门城市 fills the TRCity argument where TRCTDBManager passes pinyin.
 */
package com.alibaba.triver.basic.city.model;

/**
 * 热门城市
 */
public class TRHotCity extends TRCity {

    public TRHotCity(String name, String province, String code) {
        super(name, province, "热门城市", code);
    }
}
