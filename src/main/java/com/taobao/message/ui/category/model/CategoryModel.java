/*
 * Holds one category entry as a raw key/value map plus fields pulled from it: setData reads the
 * component name and action URL out of the map, and child entries live in categoryModels. The
 * untyped context field is handed back as the tree ContentNode through getContentNode.
 */
package com.taobao.message.ui.category.model;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.facade.NodeDataProvider;
import com.taobao.message.ui.utils.ObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The two keys are looked up as literal flat keys in the data map, not as nested paths.
 */
public class CategoryModel implements NodeDataProvider.INeedContentNode {
    public static final String KEY_COMP = "ext.componentName";
    public static final String KEY_ACTION = "view.actionUrl";
    //datas
    public String component;
    /**
     * Must hold a ContentNode or be null, because getContentNode casts it.
     */
    public Object context;
    public String actionUrl;
    public Map<String, Object> data = new HashMap<String, Object>();
    public List<CategoryModel> categoryModels = new ArrayList<>();

    public CategoryModel(){
        component = "component.message.category.conversation";
    }
    public CategoryModel(@NonNull Map<String,Object> data){
        component = "component.message.category.conversation";
        setData(data);
    }

    /**
     * A null map is ignored and the previous data and fields stay as they were; otherwise both
     * fields are re-derived from the new map, with the conversation component passed as the
     * fallback.
     */
    public void setData(@NonNull Map<String,Object> data){
        if(data == null){
            return ;
        }

        this.data = data;
        this.component = ObjectUtil.toString(data.get(KEY_COMP), "component.message.category.conversation");
        this.actionUrl = ObjectUtil.toString(data.get(KEY_ACTION),null);
    }

    @NonNull
    public Map<String, Object> getData() {
        return data;
    }

    @Override
    @JSONField(serialize = false)
    public ContentNode getContentNode() {
        return (ContentNode)context;
    }
}
