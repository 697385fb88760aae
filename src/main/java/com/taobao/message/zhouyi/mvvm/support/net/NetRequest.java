/*
 * Carries a request object, the class its response should be parsed into, and two string maps of
 * API parameters. The POST choice is not a separate field: it is stored as the string "true" or
 * "false" under the RequestMethod key inside apiParams.
 */
package com.taobao.message.zhouyi.mvvm.support.net;

import java.util.HashMap;
import java.util.Map;

public class NetRequest {
    public static final String REQUEST_METHOD = "RequestMethod";
    private HashMap<String, String> apiParams;
    private Map<String, String> apiExtraParams;
    private Class<?> outputClass;
    protected Object requestDO;

    public NetRequest(Object paramObject, Class<?> paramClass) {
        this.apiParams = new HashMap();
        this.apiExtraParams = new HashMap();
        this.requestDO = paramObject;
        this.outputClass = paramClass;
    }

    public void addApiProperty(String paramString1, String paramString2) {
        this.apiParams.put(paramString1, paramString2);
    }

    public Map<String, String> getApiExtraParams() {
        return this.apiExtraParams;
    }

    public HashMap<String, String> getApiParams() {
        return this.apiParams;
    }

    public Class<?> getOutputClass() {
        return this.outputClass;
    }

    public Object getRequestDO() {
        return this.requestDO;
    }

    public boolean isMethodPost() {
        String value = apiParams.get(REQUEST_METHOD);
        boolean result = false;
        // The comparison is case-sensitive, so only the exact string "true" means POST. A missing
        // key, "false" or "TRUE" all give false.
        if (Boolean.TRUE.toString().equals(value)) {
            result = true;
        }
        return result;
    }

    public void setApiExtraParams(Map<String, String> paramMap) {
        this.apiExtraParams = paramMap;
    }

    /**
     * Replacing the map drops any RequestMethod entry set earlier, so call setMethodPost after
     * this when both are used.
     */
    public void setApiParams(HashMap<String, String> paramHashMap) {
        this.apiParams = paramHashMap;
    }

    public void setMethodPost(boolean paramBoolean) {
        String value;
        if (paramBoolean) {
            value = Boolean.TRUE.toString();
        } else {
            value = Boolean.FALSE.toString();
        }
        this.apiParams.put(REQUEST_METHOD, value);
    }
}
