/*
 * Plain parameter holder for a weex view: size, Android context, data, URL and lifecycle callback.
 */
package com.taobao.message.zhouyi.container.view;

import android.content.Context;

/**
 * ZyWeexParams
 *
 */
public class ZyWeexParams {
    public int width;
    public int height;
    public Context context;
    public String wxData;
    public String wxURL;
    public ZyWeexViewCallBack zyCallBack;


}
