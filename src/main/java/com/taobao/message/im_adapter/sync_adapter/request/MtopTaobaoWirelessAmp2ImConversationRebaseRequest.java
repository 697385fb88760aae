/*
 * Describes the conversation rebase call. It implements ISyncRebaseRequest by mapping begin onto
 * topOffset and end onto bottomOffset. toRequestMap flattens it into the map a connection sends:
 * API name, version and the two flags sit at the top level, and the credential and paging fields
 * are JSON-encoded into one string under "requestData".
 */
package com.taobao.message.im_adapter.sync_adapter.request;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.ripple.base.sync.rebase.network.ISyncRebaseRequest;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessAmp2ImConversationRebaseRequest implements ISyncRebaseRequest, IMTOPDataObject {

    /**
     * The API name, version and flags are per-instance and have setters, so toRequestMap always
     * sends whatever values this instance currently holds.
     */
    private String API_NAME = "mtop.taobao.wireless.amp2.im.conversation.rebase";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    /**
     * Defaults are 0 and null until a caller fills them; ImConversationInitAdapterImpl sets both
     * offsets to -1 and the fetch count to 20.
     */
    private long topOffset = 0;
    private long bottomOffset = 0;
    private String accessKey = null;
    private long fetchCount = 0;
    private String sdkVersion = null;
    private String accessSecret = null;

    @Override
    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String api_name) {
        API_NAME = api_name;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String version) {
        VERSION = version;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean need_ecode) {
        NEED_ECODE = need_ecode;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean need_session) {
        NEED_SESSION = need_session;
    }

    public long getTopOffset() {
        return topOffset;
    }

    public void setTopOffset(long topOffset) {
        this.topOffset = topOffset;
    }

    public long getBottomOffset() {
        return bottomOffset;
    }

    public void setBottomOffset(long bottomOffset) {
        this.bottomOffset = bottomOffset;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public long getFetchCount() {
        return fetchCount;
    }

    public void setFetchCount(long fetchCount) {
        this.fetchCount = fetchCount;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getAccessSecret() {
        return accessSecret;
    }

    public void setAccessSecret(String accessSecret) {
        this.accessSecret = accessSecret;
    }

    /**
     * Begin and end are aliases, so a call to setBegin(5) makes getTopOffset() return 5, and
     * setEnd likewise writes bottomOffset.
     */
    @Override
    public void setBegin(long begin) {
        this.topOffset = begin;
    }

    @Override
    public long getBegin() {
        return this.topOffset;
    }

    @Override
    public void setEnd(long end) {
        this.bottomOffset = end;
    }

    @Override
    public long getEnd() {
        return this.bottomOffset;
    }

    /**
     * For the adapter's values, requestData holds topOffset -1, bottomOffset -1, fetchCount 20 and
     * sdkVersion "1.0.0" beside the two credentials, all inside one JSON string.
     */
    @Override
    public Map<String, Object> toRequestMap() {
        Map<String, Object> request = new HashMap<>();

        request.put("apiVersion", VERSION);
        request.put("apiName", API_NAME);

        // Booleans go into the map as Boolean objects, not strings.
        request.put("needEcode", NEED_ECODE);
        request.put("needSession", NEED_SESSION);

        JSONObject dataJson = new JSONObject();
        // Under fastjson's default settings, a field still null here is left out of the JSON
        // string entirely.
        dataJson.put("accessKey", accessKey);
        dataJson.put("accessSecret", accessSecret);
        dataJson.put("topOffset", topOffset);
        dataJson.put("bottomOffset", bottomOffset);
        dataJson.put("fetchCount", fetchCount);
        dataJson.put("sdkVersion", sdkVersion);

        // The payload is stored as a serialized string, not a nested map, so the receiver must
        // parse it again.
        request.put("requestData", dataJson.toJSONString());
        return request;
    }
}
