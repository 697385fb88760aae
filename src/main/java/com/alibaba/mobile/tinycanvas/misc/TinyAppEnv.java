/*
 * Mutable holder for an app's key, name, token, session id, debug flag and version. Fields stay
 * null, or false for debug, until their setters run, and no setter checks or changes its input.
 * The two derived getters only return stored fields under other names.
 */
package com.alibaba.mobile.tinycanvas.misc;

public class TinyAppEnv {
    private String appKey;
    private String appName;
    private String token;
    private String sessionId;
    private boolean debug;
    private String version;

    public void setVersion(String version) {
        this.version = version;

    }

    public String getAppName(){
        return this.appName;
    }

    public String getAppKey(){
        return this.appKey;
    }

    /** The app's id is its key. */
    public String getAppId() {
        return this.appKey;
    }

    /** Canvas ids of the app are prefixed with its session id. */
    public String getIdPrefix() {
        return this.sessionId;
    }

    public void setToken(String token){
        this.token= token;
    }

    public String getToken(){
        return this.token;
    }


    public boolean isDebug() {
        return debug;
    }

    public String getVersion() {
        return this.version;
    }

    public void setAppName(String appName) {
        this.appName=appName;
    }

    public void setSessionId(String sessionId) {
        this.sessionId= sessionId;
    }


    public String getSessionId() {
        return sessionId;
    }

    public void setDebug(boolean debug) {
        this.debug= debug;
    }
}
