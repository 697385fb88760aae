/*
 * Settings for a weex view: a delay flag, a lifecycle callback, a data map and a type, plus the
 * data-map keys for weex data and bundle URL.
 */
package com.taobao.message.zhouyi.container.view;

import java.util.Map;

/**
 * ZyWeexViewContext
 *
 */
public class ZyWeexViewContext {
    //零延时
    public boolean zyDelayed;
    public ZyWeexViewCallBack zyCallBack;
    public Map<String, Object> zyData;
    public String zyType;
    public static final String ZY_DATA_WEEX_DATA = "weexData";
    public static final String ZY_DATA_WEEX_BUNDLE_URL = "weex_bundle_url";
}
