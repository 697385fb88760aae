/*
 * Base for Sync 2.0 rebase requests: callers or subclasses set the API name, data type, index and
 * step size, then toRequestMap packs them into the map an MTOP call takes. The header flags become
 * top-level entries. The syncDataType, index, stepSize and access credentials are serialized
 * together as one JSON string under requestData.
 */
package com.taobao.message.ripple.base.sync.rebase.network.v2;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.Env;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Sync2.0 Rebase 请求结构
 * 
 */
public abstract  class ABSSyncRebaseRequest implements ISyncRebaseRequestV2, IMTOPDataObject {

    /**
     * 该API 版本
     */
    public String VERSION = "1.0";

    /**
     * API 名字
     */
    public String API_NAME = "";

    /**
     * 默认需要加密
     */
    public boolean NEED_ECODE = true;

    /**
     * Mtop 需要登陆
     */
    public boolean NEED_SESSION = true;

    /**
     * 同步数据类型
     */
    public String syncDataType;

    /**
     * 上次同步的最后一条消息的索引Id
     */
    public String index = "-1";

    /**
     * 获取数据大小(粒度)，默认10
     */
    public String stepSize = "10";

    /**
     * Credentials are read from Env once, when the instance is created, so later changes in Env do
     * not reach an existing request.
     */
    public String accessKey  = Env.getMtopAccessKey();
    public String accessSecret = Env.getMtopAccessToken();
    public String accessToken = Env.getMtopAccessToken();

    /**
     * 设置 API_NAME
     *
     * @param api_NAME
     */
    public void setAPI_NAME(String api_NAME) {
        API_NAME = api_NAME;
    }

    /**
     * 获取 API_NAME
     *
     * @return
     */
    @Override
    public String getAPI_NAME() {
        return API_NAME;
    }
    public String getSyncDataType() {
        return syncDataType;
    }

    public void setSyncDataType(String syncDataType) {
        this.syncDataType = syncDataType;
    }

    /**
     * 设置获取数据大小
     *
     * @param stepSize
     * 设置每个sycno 包含的消息数
     */
    public void setStepSize(String stepSize) {
        this.stepSize = stepSize;
    }

    /**
     * 设置获取数据大小
     *
     * @param stepSize
     * 设置每个sycno 包含的消息数
     */
    public void setPageSize(int stepSize) {
        // Int form of setStepSize; for example 20 is stored as "20", since the request carries
        // every paging value as a string.
        this.stepSize = String.valueOf(stepSize);
    }

    public String getIndex() {
        return index;
    }

    @Override
    public void setIndex(long index) {
        // The index is kept as text, so setIndex(12345) sends "12345"; until this is called the
        // default "-1" is sent.
        this.index = String.valueOf(index);
    }



    /**
     * 写入访问凭证
     * @param paramMap
     * @return
     */
    protected JSONObject setAccessACL(JSONObject paramMap){
        paramMap.put("accessKey",this.accessKey);
        // Only the imba_relation type, compared ignoring case, also gets an accessToken entry,
        // filled with the accessSecret value; syncDataType must be set before this runs.
        if(getSyncDataType().equalsIgnoreCase("imba_relation")){
            paramMap.put("accessToken",this.accessSecret);
        }
        paramMap.put("accessSecret",this.accessSecret);
        return paramMap;
    }

    @Override
    public Map<String, Object> toRequestMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("apiVersion", VERSION);
        map.put("apiName", getAPI_NAME());
        map.put("needEcode", NEED_ECODE);
        map.put("needSession", NEED_SESSION);
        JSONObject paramMap = new JSONObject();
        paramMap.put("syncDataType", this.syncDataType);
        // The getter is used here rather than the field, so a subclass that overrides getIndex
        // changes the index that is sent.
        paramMap.put("index", getIndex());
        paramMap.put("stepSize", this.stepSize);
        map.put("requestData", setAccessACL(paramMap).toJSONString());
        return map;
    }
}
