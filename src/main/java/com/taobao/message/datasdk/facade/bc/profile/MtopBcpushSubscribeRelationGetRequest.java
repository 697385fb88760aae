/*
 * Describes the request for the API "mtop.bcpush.subscribe.relation.get" and flattens it into the
 * map that the connection layer sends. Callers set the seller and buyer nicks, and can change the
 * API name, version and flags. toRequestMap then puts the four control values at the top level and
 * packs the two nicks into one JSON string.
 */
package com.taobao.message.datasdk.facade.bc.profile;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopBcpushSubscribeRelationGetRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.bcpush.subscribe.relation.get";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    private String sellerNick = null;
    private String buyerNick = null;

    public String getAPI_NAME() {
        return this.API_NAME;
    }

    public String getBuyerNick() {
        return this.buyerNick;
    }

    public String getSellerNick() {
        return this.sellerNick;
    }

    public String getVERSION() {
        return this.VERSION;
    }

    public boolean isNEED_ECODE() {
        return this.NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return this.NEED_SESSION;
    }

    public void setAPI_NAME(String apiName) {
        this.API_NAME = apiName;
    }

    public void setBuyerNick(String buyerNick) {
        this.buyerNick = buyerNick;
    }

    public void setNEED_ECODE(boolean needEcode) {
        this.NEED_ECODE = needEcode;
    }

    public void setNEED_SESSION(boolean needSession) {
        this.NEED_SESSION = needSession;
    }

    public void setSellerNick(String sellerNick) {
        this.sellerNick = sellerNick;
    }

    public void setVERSION(String version) {
        this.VERSION = version;
    }

    /**
     * Each call builds a new map from the current field values. An unset nick stays null in the
     * JSON object, and fastjson's default serialization leaves null-valued keys out of the JSON
     * string.
     */
    public Map<String, Object> toRequestMap() {
        HashMap hashMap = new HashMap();
        // The keys "apiVersion", "apiName", "needEcode" and "needSession" name the four control
        // fields. The two flags are stored as boxed Booleans, not as strings.
        hashMap.put("apiVersion", this.VERSION);
        hashMap.put("apiName", this.API_NAME);
        hashMap.put("needEcode", Boolean.valueOf(this.NEED_ECODE));
        hashMap.put("needSession", Boolean.valueOf(this.NEED_SESSION));
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("sellerNick", (Object) this.sellerNick);
        jSONObject.put("buyerNick", (Object) this.buyerNick);
        // The nicks travel as a serialized JSON string under "requestData", not as a nested map.
        // For example, seller "s" and buyer "b" give {"sellerNick":"s","buyerNick":"b"}.
        hashMap.put("requestData", jSONObject.toJSONString());
        return hashMap;
    }
}
