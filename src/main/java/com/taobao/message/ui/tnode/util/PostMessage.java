/*
 * Builds the map used to dispatch a message. createData returns a fresh JsonMessage whose chained
 * setters put eventType and componentIdentity into an outer JSON object, and actionUrl, height,
 * checked and data into a nested param object. getMessageMap then attaches param to the outer
 * object and wraps it under the key data in a new map.
 */
package com.taobao.message.ui.tnode.util;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PostMessage {

    public static JsonMessage createData(){
        return new JsonMessage();
    }


    /**
     * 这个类是生成TNode分发消息 jsonObject 的帮助工具类
     */
    public static class JsonMessage{

        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();

        public JsonMessage(){

        }

        public JsonMessage  setEventType(String eventType){
            jsonObject.put("eventType",eventType);
            return this;
        }

        public JsonMessage setComponentIdentity(String componentIdentity){
            jsonObject.put("componentIdentity",componentIdentity);
            return this;
        }

        public JsonMessage setActionUrl(String actionUrl){
            param.put("actionUrl",actionUrl);
            return this;
        }

        public JsonMessage setHeight(int height){
            param.put("height",height);
            return this;
        }

        public JsonMessage setChecked(boolean isChecked){
            param.put("checked",isChecked);
            return this;
        }

        public JsonMessage setData(JSONObject d){
            param.put("data",d);
            return this;
        }

        /**
         * The returned map holds the builder's own JSON objects, so setters called later still
         * change what an earlier returned map shows.
         */
        public Map getMessageMap(){
            jsonObject.put("param",param);
            Map map = new HashMap();
            map.put("data",jsonObject);
            return map;
        }



    }

}
