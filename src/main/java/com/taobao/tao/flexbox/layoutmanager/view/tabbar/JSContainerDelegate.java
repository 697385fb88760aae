package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * The delegate of "aggregate" pages, whose events go to the page's JS module: the host's page
 * options are merged into the page's own.
 */
public class JSContainerDelegate extends BaseContainerDelegate {
    public JSContainerDelegate(Context context, Uri uri, Map params, UpdateCallback callback) {
        super(context, uri, params, callback);
    }

    public void mergeConfig(JSONObject config) {
        if (config != null) {
            options.putAll(config);
        }
    }
}
