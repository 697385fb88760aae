package com.taobao.tao.flexbox.layoutmanager;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

/**
 * A node of a laid out page as its holders see it: its view, its data, its place in the tree.
 */
public interface ViewResolver {
    View getView();

    void bindData(JSONObject data);

    ViewResolver findViewResolverById(String id);

    ViewResolver findViewResolverByType(Class type);

    ViewModel getViewModel();

    HashMap<String, Object> getAttribute();

    int getIndexInParent();

    ViewResolver getParent();
}
