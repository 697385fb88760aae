/*
 * Carries the routing parameters for a customer-service contact: user id, app key or group,
 * dispatch target, bypass flag and a free-form parameter map. Every constructor lower-cases the
 * user id and seeds the map's "toId" entry.
 */
package com.taobao.message.datasdk.facade.bc.splitflow;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class EServiceContact implements Serializable {

    private static final long serialVersionUID = 1L;
    public String userId ;
    public String dispatchNick    = null;
    public String dispatchId    = null;
    public String appkey ;
    public String fenliuParams;
    public int groupId;
    public boolean needByPass = true;
    public String conversationCode;

    public Map<String,String> eserviceParam  = new HashMap<>();
    /**
     * The userId must be non-null, since toLowerCase is called on it. The field is stored
     * lower-cased, but "toId" gets the original casing, so "AbC" yields userId "abc" and toId
     * "AbC".
     */
    public EServiceContact(String userId) {
        this.userId = userId.toLowerCase();
        addToId(userId);

    }

    /**
     * Adds "toId" only when the key is absent and the id is non-empty, so an existing value is
     * never overwritten.
     */
    private void addToId(String userId) {
        if(!eserviceParam.containsKey("toId")){
            if(!TextUtils.isEmpty(userId))
                eserviceParam.put("toId", userId);
        }
    }

    public Map<String, String> getEserviceParam() {
        return eserviceParam;
    }

    /**
     * Merges the given entries into the existing map instead of replacing it. An incoming "toId"
     * wins; otherwise, if "toId" is still absent, the lower-cased userId is added.
     */
    public void setEserviceParam(Map<String, String> eserviceParam) {
        this.eserviceParam.putAll(eserviceParam);
        addToId(this.userId);
    }
    public EServiceContact(String userId,String appkey) {
        this.userId = userId.toLowerCase();
        this.appkey = appkey;
        addToId(userId);
    }
    public EServiceContact(String userId,int groupId) {
        this.userId = userId.toLowerCase();
        this.groupId = groupId;
        addToId(userId);
    }

    @Override
    public String toString() {
        return  "userid:"+userId+" appkey:"+appkey+" groupId:"+groupId + " needByPass:"+ needByPass;
    }
}
