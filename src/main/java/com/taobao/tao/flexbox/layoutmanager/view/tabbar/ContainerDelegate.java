package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.resolver.BaseViewResolver;
import com.taobao.tao.flexbox.layoutmanager.resolver.TabbarHostResolver;

import java.util.Map;

/**
 * The native page delegate: besides showing the page it keeps what the page is tracked under
 * (page name, spm, node, account and extra properties from the page parameters, or from the tab
 * that holds it).
 */
public class ContainerDelegate extends BaseContainerDelegate {
    public String pageName;

    public ContainerDelegate(Context context, Uri uri, Map params, UpdateCallback callback) {
        super(context, uri, params, callback);
        pageName = options.getString("pageName");
    }

    public boolean hasTabbarHost() {
        BaseViewResolver root = getRootViewResolver();
        return root != null && root.findViewResolverByType(TabbarHostResolver.class) != null;
    }

    /**
     * The tracking properties of a tab's page: pageName, tabName, spm and nodeId.
     */
    public void setContainerParams(JSONObject properties) {
        options.putAll(properties);
        if (properties.getString("pageName") != null) {
            pageName = properties.getString("pageName");
        }
    }

    public String getSpm() {
        return options.getString("spm");
    }

    public String getNodeId() {
        return options.getString("nodeId");
    }

    public String getAccountId() {
        return options.getString("accountId");
    }

    /**
     * The "utProperties" parameter, a JSON object; null when absent or not an object.
     */
    public JSONObject getUtProperties() {
        Object value = options.get("utProperties");
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        try {
            return value instanceof String ? JSON.parseObject((String) value) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
