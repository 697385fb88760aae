/*
 * Builds the parameter map for the subscribe-relation query. The API name, version and ecode and
 * session flags go in as top-level entries, and the seller and buyer nicks are packed into a JSON
 * string under "requestData". Callers set the nicks first and then call toRequestMap, whose map
 * ProfileAdapterBCImpl passes to a connection's asyncRequest.
 */
package com.taobao.message.biz.profile;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopBcpushSubscribeRelationGetRequest implements IMTOPDataObject {

    /**
     * Mutable instance fields with setters, so each request can change its name, version or flags
     * before toRequestMap reads them.
     */
    private String API_NAME = "mtop.bcpush.subscribe.relation.get";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    private String sellerNick = null;
    private String buyerNick = null;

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

    public MtopBcpushSubscribeRelationGetRequest() {
    }

    public String getSellerNick() {
        return sellerNick;
    }

    public void setSellerNick(String sellerNick) {
        this.sellerNick = sellerNick;
    }

    public String getBuyerNick() {
        return buyerNick;
    }

    public void setBuyerNick(String buyerNick) {
        this.buyerNick = buyerNick;
    }


    /**
     * Builds a new HashMap on each call, so setter calls made afterwards do not change maps
     * already returned.
     */
    public Map<String, Object> toRequestMap() {
        Map<String, Object> params = new HashMap<>();
        params.put("apiVersion", VERSION);
        params.put("apiName", API_NAME);
        params.put("needEcode", NEED_ECODE);
        params.put("needSession", NEED_SESSION);


        // With sellerNick "a" and buyerNick "b", requestData becomes
        // {"sellerNick":"a","buyerNick":"b"}; a null nick is left out of the text under fastjson's
        // default serialization.
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("sellerNick", this.sellerNick);
        jsonObject.put("buyerNick", this.buyerNick);

        params.put("requestData", jsonObject.toJSONString());
        return params;
    }

}
