/*
 * Carries a peer id and the parameters for a split-flow request, plus dispatchNick and
 * fenliuParams, which SplitFlowManager fills from the response. Each constructor lowercases userId
 * and, when the id is non-empty, seeds eserviceParam's toId with the id as passed.
 */
package com.taobao.message.biz.splitflow;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class EServiceContact implements Serializable {

    private static final long serialVersionUID = 1L;


    public String userId;

    public String appkey;

    public int groupId;

    @Deprecated
    public boolean changeToMainAccount = true;

    /**
     * SplitFlowManager reads this to decide whether a request is sent and which es_flag a message
     * gets.
     */
    public boolean needByPass = true;

    public Map<String,String> eserviceParam = new HashMap<String,String>();

    public String dispatchNick;
    public String fenliuParams;

    /**
     * userid must be non-null, since toLowerCase is called on it. Example: "Abc" gives userId
     * "abc" but toId "Abc".
     */
    public EServiceContact(String userid){
        this.userId = userid.toLowerCase();
        addToId(userid);
    }

    public EServiceContact(String userid, int groupId) {
        this.userId = userid.toLowerCase();
        this.groupId = groupId;
        addToId(userid);
    }

    public EServiceContact(String userid, String appKey) {
        this.userId = userid.toLowerCase();
        this.appkey = appKey;
        addToId(userid);
    }

    /**
     * Merges params, so a caller's toId replaces the one set at construction. toId from userId is
     * re-added only when still absent. A null map throws.
     */
    public void setEserviceParam(Map<String,String> params){
        eserviceParam.putAll(params);
        addToId(userId);
    }

    public Map<String,String> getEserviceParam(){
        return eserviceParam;
    }


    @Override
    public String toString() {
        return "userid:" + userId + " appkey:" + appkey + " groupId:" + groupId + " needByPass:" + needByPass + " changeToMainAccount:" + changeToMainAccount;
    }

    private void addToId(String userid){
        if(!eserviceParam.containsKey("toId")&&!TextUtils.isEmpty(userid)){
            eserviceParam.put("toId",userid);
        }
    }
}
