/*
 * Carries an upload request as a map of properties keyed by string. Each typed setter and getter
 * reads or writes one entry under one of the public key constants, so the same data can also be
 * reached through setProperty and getProperty with those keys. Setters return the request for
 * chaining, except setCanceled.
 */
package com.alibaba.anynetwork;

import com.alibaba.anynetwork.callback.IANAsyncCallback;
import com.alibaba.anynetwork.callback.IANAsyncProgressCallback;
import com.alibaba.anynetwork.log.Utils;

import java.util.HashMap;
import java.util.Map;

public class ANRequest {
    public static final String PARAMS = "params";
    public static final String SERVER_URL = "server_url";
    public static final String CALLBACK = "callback";
    public static final String SERVICE_KEY = "service_key";

    /**
     * Backs every property. A missing key and a key set to null both read back as null. Getters
     * cast the stored object, so a value of the wrong type under a key throws ClassCastException
     * when read.
     */
    protected HashMap<String, Object> mPropertyMap = new HashMap<>();


    public static final String PROGRESS_CALLBACK = "progress_callback";
    public static final String CANCELED = "canceled";

    public ANRequest() {

    }

    public ANRequest setServiceKey(String serviceKey) {
        setProperty(SERVICE_KEY, serviceKey);
        return this;
    }

    public String getServiceKey() {
        return (String) getProperty(SERVICE_KEY);
    }

    public String getUploadServerUrl() {
        return (String) getProperty(SERVER_URL);
    }

    public ANRequest setUploadServerUrl(String serverUrl) {
        setProperty(SERVER_URL, serverUrl);
        return this;
    }

    public ANRequest setUploadParams(Map<String, String> params) {
        setProperty(PARAMS, params);
        return this;
    }

    public Map<String, String> getUploadParams() {
        // Unchecked cast: the key and value types inside the stored map are not checked here, only
        // when entries are used.
        return (Map<String, String>) getProperty(PARAMS);
    }

    public ANRequest setUploadCallback(IANAsyncCallback callback) {
        setProperty(CALLBACK, callback);

        return this;
    }

    public IANAsyncCallback getUploadCallback() {
        return (IANAsyncCallback) getProperty(CALLBACK);
    }

    public ANRequest setUploadProgressCallback(IANAsyncProgressCallback callback) {
        setProperty(PROGRESS_CALLBACK, callback);

        return this;
    }

    public IANAsyncProgressCallback getUploadProgressCallback() {
        return (IANAsyncProgressCallback) getProperty(PROGRESS_CALLBACK);
    }

    public void setCanceled(boolean canceled) {
        setProperty(CANCELED, canceled);
    }

    public boolean isCanceled() {
        // Passes false as the default to Utils.getBoolean, for use when no canceled entry has been
        // stored.
        return Utils.getBoolean(getProperty(CANCELED), false);
    }


    public ANRequest setProperty(String key,Object value){
        // Null keys are rejected here, since HashMap would otherwise accept one. Null values are
        // stored as given.
        if(key == null){
            throw new IllegalArgumentException("Property key can't be null");
        }
        mPropertyMap.put(key,value);
        return this;
    }

    public Object getProperty(String key){
        return mPropertyMap.get(key);
    }


    @Override
    public String toString() {
        // Prints the whole map, callbacks and upload params included.
        return "UploadRequest{" +
                "mPropertyMap=" + mPropertyMap +
                '}';
    }


}
