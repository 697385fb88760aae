package com.taobao.taopai.business.beautyfilter;

import com.taobao.tixel.api.content.FilterDocument2;

import java.io.Serializable;

/**
 * A filter material as its config.json describes it.
 */
public class FilterObject implements FilterDocument2, Serializable {

    public String title;
}
