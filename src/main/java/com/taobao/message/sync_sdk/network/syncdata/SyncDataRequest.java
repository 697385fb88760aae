/*
 * Describes one incremental sync request and flattens it into the map a connection takes. The API
 * name, version and ecode/session flags go at the top level, while the sync parameters are packed
 * into one JSON string under "requestData". Setters may be called in any order, because
 * toRequestMap reads whatever the fields hold at that moment.
 */
package com.taobao.message.sync_sdk.network.syncdata;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 增量同步请求模型
 */
public class SyncDataRequest implements IMTOPDataObject {

    /**
     * Values for the source field. Since source is an Integer, it stays null unless one of these
     * is set.
     */
    public final static Integer SOURCE_VALUE_ACTIVE = 1;
    public final static Integer SOURCE_VALUE_PASSIVE = 0;

    private String API_NAME = "mtop.com.taobao.wireless.amp.sync";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    private int namespace;
    private int accountType;
    /**
     * Sent as a JSON string nested inside the requestData JSON, not as a nested object.
     */
    private Map<String, Long> dataTypeIdMap; // 待同步的数据的类型及起始id
    /**
     * A String, passed through as-is; when left null, fastjson leaves the key out of requestData
     * by default.
     */
    private String fetchSize;
    private String sdkVersion = "1";
    private Integer source;
    private String protocolVersion = "1";

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public int getNamespace() {
        return namespace;
    }

    public void setNamespace(int namespace) {
        this.namespace = namespace;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public Map<String, Long> getDataTypeIdMap() {
        return dataTypeIdMap;
    }

    public void setDataTypeIdMap(Map<String, Long> dataTypeIdMap) {
        this.dataTypeIdMap = dataTypeIdMap;
    }

    public String getFetchSize() {
        return fetchSize;
    }

    public void setFetchSize(String fetchSize) {
        this.fetchSize = fetchSize;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    /**
     * Builds a fresh map on each call. For namespace 1, accountType 2 and dataTypeIdMap {"im":5},
     * requestData becomes the text
     * {"namespace":1,"accountType":2,"dataTypeIdMap":"{\"im\":5}",...}, with null fields such as
     * an unset source omitted by fastjson's default writer.
     */
    public Map<String, Object> toRequestMap() {
        Map<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("apiVersion", VERSION);
        requestMap.put("apiName", API_NAME);
        requestMap.put("needEcode", NEED_ECODE);
        requestMap.put("needSession", NEED_SESSION);
        JSONObject requestDataMap = new JSONObject();
        requestDataMap.put("namespace", namespace);
        requestDataMap.put("accountType", accountType);
        // Serialized first, so the map travels double-encoded as a string value inside
        // requestData.
        requestDataMap.put("dataTypeIdMap", JSON.toJSONString(dataTypeIdMap));
        requestDataMap.put("fetchSize", fetchSize);
        requestDataMap.put("sdkVersion", sdkVersion);
        requestDataMap.put("source", source);
        requestDataMap.put("protocolVersion", protocolVersion);
        // requestData is stored as a JSON string, not a JSONObject, so the connection receives
        // only strings and booleans at the top level.
        requestMap.put("requestData", requestDataMap.toJSONString());
        return requestMap;
    }
}
