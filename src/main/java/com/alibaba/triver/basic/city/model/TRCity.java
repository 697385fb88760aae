package com.alibaba.triver.basic.city.model;

/**
 * 城市: its name, province, pinyin (the section the list files it under) and city code.
 */
public class TRCity {
    private String name;
    private String province;
    private String pinyin;
    private String code;

    public TRCity(String name, String province, String pinyin, String code) {
        this.name = name;
        this.province = province;
        this.pinyin = pinyin;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }
}
