/*
 * Holds one template's id and type, optional params, raw JSON data, modification time and a
 * validity state. Its unique key is built lazily from id and type and can later be replaced or
 * extended. The parsed template is produced from templateData with fastjson on first request and
 * cached in a transient field, so a deserialized copy parses again. Most setters return this so
 * calls can be chained.
 */
package com.taobao.message.container.common.template;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TemplateStuff implements Serializable {
    private static final long serialVersionUID = -8909544214523111946L;
    public static final int TIME_INVALID = 1;
    public String COMPONENTS = "components";
    /**
     * type组件组(默认值：components)
     */
    public String type = COMPONENTS;
    public String id = "";
    //组合id以:分割
    private String unique;
    /**
     * 存储 给组件组或者parent使用的参数
     */
    private Map<String, Object> params;
    /**
     * 数据
     */
    private String templateData;
    /**
     * 有效时间
     */
    public String modifiedTime;
    /**
     * 0默认状态, TIME_INVALID:1时间无效
     */
    private int state = 0;

    private transient Serializable template;

    /**
     * Joins the two with a fixed ":4:" infix, so id "list" and type "components" give
     * "list:4:components"; a null id or type becomes the text "null".
     */
    public static String buildUnique(String id, String type){
        return id +":4:" + type;
    }

    public TemplateStuff(String id, String type){
        this.id = id;
        this.type = type;
    }

    public TemplateStuff replaceUnique(String unique){
        this.unique = unique;
        return this;
    }

    public void setState(int state) {
        this.state = state;
    }
    public TemplateStuff setTemplateData(String templateData) {
        this.templateData = templateData;
        return this;
    }

    public Map<String,Object> getParams() {
        return params;
    }

    public String getTemplateData() {
        return templateData;
    }
    /**
     * Parses only on the first call; later calls return the cached object whatever class they
     * pass, and setting new templateData does not refresh it.
     */
    public <T extends Serializable> T getTemplate(Class<T> clazz){
        if(template == null){
            template = JSON.parseObject(templateData, clazz);
        }
        return (T)template;
    }
    /**
     * The map is created on the first put, so getParams returns null until then.
     */
    public TemplateStuff putParam(String key,Object value){
        if(params == null){
            params = new HashMap<String, Object>();
        }
        params.put(key,value);
        return this;
    }
    public TemplateStuff putAllParam(Map<String, Object>  map){
        if(params == null){
            params = new HashMap<String, Object>();
        }
        params.putAll(map);
        return this;
    }

    public int state(){
        return state;
    }

    /**
     * A null or empty unique is rebuilt from id and type and stored, so later changes to id or
     * type no longer affect it.
     */
    public String unique(){
        if(TextUtils.isEmpty(unique)){
            unique = buildUnique(id, type);
        }
        return unique;
    }
    /**
     * Appends accumulate: on "list:4:components", appendUnique("a") then appendUnique("b") gives
     * "list:4:components:a:b".
     */
    public TemplateStuff appendUnique(String in){
        unique = unique() + ":" + in;
        return this;
    }
}
