package com.taobao.taopai.business.beautyfilter;

/**
 * A tab of the beauty and filter panel: its title and its kind ("filter", "beauty", ...).
 */
public class BeautyFilterType {

    public String name;

    public String type;
}
