/*
 * Static entry that binds JSON config to a view through one shared default factory, which holds
 * the text and image bindings.
 */
package com.taobao.taopai.dsl;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

public class TPDSLBindUtil {

    private static TPBaseViewFactory factory = new TPBaseViewFactory();

    public static void bind(View view, JSONObject viewConfig){
        factory.bindData(view, viewConfig);
    }
}
