/*
 * Carries one api call to INetwork. The constructor sets every field, and since there are no
 * setters, implementations read the name, version, GET/POST type, parameters and three flags only
 * through the getters.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter;

import java.io.Serializable;
import java.util.Map;

/**
 * An api request of the engine, sent through the INetwork adapter.
 */
public class Request {
    public enum RequestType {
        GET, POST
    }

    private final String apiName;
    private final String version;
    private final RequestType type;
    /**
     * The map passed to the constructor is stored as given, so later changes the caller makes to
     * it show through getParameters.
     */
    private final Map<String, Serializable> parameters;
    /**
     * needEcode, needSession and needWua are assigned only in the constructor and read through
     * their is- getters.
     */
    private boolean needEcode;
    private boolean needSession;
    private boolean needWua;

    public Request(String apiName, String version, RequestType type, Map<String, Serializable> parameters,
                   boolean needEcode, boolean needSession, boolean needWua) {
        this.apiName = apiName;
        this.version = version;
        this.type = type;
        this.parameters = parameters;
        this.needEcode = needEcode;
        this.needSession = needSession;
        this.needWua = needWua;
    }

    public String getApiName() {
        return apiName;
    }

    public String getVersion() {
        return version;
    }

    public RequestType getType() {
        return type;
    }

    public Map<String, Serializable> getParameters() {
        return parameters;
    }

    public boolean isNeedEcode() {
        return needEcode;
    }

    public boolean isNeedSession() {
        return needSession;
    }

    public boolean isNeedWua() {
        return needWua;
    }
}
