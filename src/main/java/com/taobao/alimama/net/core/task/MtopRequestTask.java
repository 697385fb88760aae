/*
 * Request task for the mtop SDK, carrying a data object, extra parameters and the class to read
 * the response into. The code SUCCESS means success, and only the two listed network-error codes
 * trigger a retry.
 */
package com.taobao.alimama.net.core.task;

import com.taobao.alimama.net.core.state.NetRequestRetryPolicy;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopRequestTask extends AbsNetRequestTask {

    private IMTOPDataObject requestData;
    private Map<String, String> params;
    private Class<?> responseClass;
    /**
     * contains compares with equals, so a null code returns false instead of throwing.
     */
    private static final List NETWORK_ERROR_CODES = Arrays.asList(new String[] { "ANDROID_SYS_NO_NETWORK", "ANDROID_SYS_NETWORK_ERROR" });

    public MtopRequestTask(String url, NetRequestRetryPolicy retryPolicy, IMTOPDataObject requestData, Map<String, String> params, Class<?> responseClass) {
        super(url, retryPolicy);
        this.requestData = requestData;
        this.responseClass = responseClass;
        this.params = params;
    }

    public IMTOPDataObject getRequestData() {
        return requestData;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Class<?> getResponseClass() {
        return responseClass;
    }

    @Override
    public boolean isSuccess(String retCode) {
        return "SUCCESS".equals(retCode);
    }

    @Override
    public boolean shouldRetry(String retCode) {
        // For example, "ANDROID_SYS_NO_NETWORK" is retried, while any business error code is not.
        return NETWORK_ERROR_CODES.contains(retCode);
    }
}
