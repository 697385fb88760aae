/*
 * Mutable settings for a fragment: a delay flag, a callback, a data map and a type, which the
 * native, h5 or weex constants name.
 */
package com.taobao.message.zhouyi.container.fragment;

import java.util.Map;

/**
 * ZyFragmentContext
 *
 */
public class ZyFragmentContext {
    //零延时
    public boolean zyDelayed;
    public ZyFragmentCallBack zyCallBack;
    public Map<String, Object> zyData;
    public String zyType;
    //native
    public static final String ZY_TYPE_NATIVE = "native";
    //h5
    public static final String ZY_TYPE_H5 = "h5";
    //weex
    public static final String ZY_TYPE_WEEX = "weex";
    /**
     * Keys looked up in zyData; they use different casing, so each must be spelled exactly as
     * written.
     */
    public static final String ZY_DATA_WEEX_DATA = "weexData";
    public static final String ZY_DATA_WEEX_BUNDLE_URL = "weex_bundle_url";
}
