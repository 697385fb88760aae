/*
 * Result of one typed search: the item list, the type name, and a string context map that is
 * created on demand.
 */
package com.taobao.message.search.engine.module;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 查询结果返回模型
 */
public class SearchModelWap<T>{
    public List<T> dataList;
    public String typeName;
    private Map<String, String> contextMap;
    public SearchModelWap(List<T> list, String type){
        dataList = list;
        typeName = type;
    }

    public Map<String, String> getContextMap() {
        // getContextMap never returns null: a map that is missing, including one set to null, is
        // replaced here by a new empty HashMap.
        if( contextMap == null ){
            contextMap = new HashMap<>();
        }
        return contextMap;
    }

    public void setContextMap(Map<String, String> contextMap) {
        this.contextMap = contextMap;
    }
}
