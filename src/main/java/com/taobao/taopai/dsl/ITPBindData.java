/*
 * Base for binders that copy settings from a JSON config object onto a view of type V.
 */
package com.taobao.taopai.dsl;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

//数据绑定接口
public abstract class ITPBindData<V extends View> {
    public abstract void bind(V v, JSONObject config);
}
