package com.taobao.taopai.dsl;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

/**
 * Makes the views a layout config names by tag, fills them from their config and hooks up their
 * events.
 */
public interface ITPViewFactory {

    void bindData(View controlView, JSONObject configJo);

    void bindEvent(View controlView, ITPEventCallback callback, JSONObject configJo);

    View createView(Context context, String resName);
}
