/*
 * Builds the parameter map for a batch account request: API name, version, the ecode and session
 * flags, and the account ids as JSON.
 */
package com.taobao.mseeage.adapter.profile.imba;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.Env;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class QueryProfileImbaRequest implements IMTOPDataObject {
    private String API_NAME="mtop.taobao.bentley.plugin.account.batch";
    private String VERSION="1.0";
    private boolean NEED_ECODE=true;
    private boolean NEED_SESSION=true;
    private String accessKey=Env.getMtopAccessKey();
    private String userAccountQueryJSONString = null;
    private String accessToken= Env.getMtopAccessToken();

    private long[] accountIds;

    public void setAccountIds(long[] accountIds) {
        this.accountIds = accountIds;
    }

    public  Map<String,Object> toRequestMap(){
        Map<String,Object> paramMap = new HashMap<String,Object>();
        paramMap.put("apiVersion", VERSION);
        paramMap.put("apiName",API_NAME);
        paramMap.put("needEcode", NEED_ECODE);
        paramMap.put("needSession", NEED_SESSION);
        JSONObject params = new JSONObject();
        // The ids are serialized twice. The array first becomes a JSON string, which is then
        // nested in a JSON object string, so ids {1,2} are sent as {"accountIds":"[1,2]"}.
        params.put("accountIds", JSON.toJSONString(accountIds));
        paramMap.put("requestData", params.toJSONString());
        return paramMap;
    }
}
