/*
 * Holds init settings: an app id, an app key, a debug flag and a main-process flag, each with a
 * getter and setter.
 */
package com.taobao.message.init;

public class InitParam {
    private int sAppId = 3;
    private String sAppKey = "YOUR_APP_KEY";
    private boolean isDebug = false;
    /**
     * 是否是主进程
     */
    private boolean isMainProcess = true;

    /**
     * The constructor overwrites the defaults of app id, app key and debug, so only isMainProcess
     * keeps its default of true unless setMainProcess is called.
     */
    public InitParam(int sAppId, String sAppKey, boolean isDebug) {
        this.sAppId = sAppId;
        this.sAppKey = sAppKey;
        this.isDebug = isDebug;
    }

    public int getsAppId() {
        return sAppId;
    }

    public void setsAppId(int sAppId) {
        this.sAppId = sAppId;
    }

    public String getsAppKey() {
        return sAppKey;
    }

    public void setsAppKey(String sAppKey) {
        this.sAppKey = sAppKey;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public boolean isMainProcess() {
        return isMainProcess;
    }

    public void setMainProcess(boolean mainProcess) {
        isMainProcess = mainProcess;
    }
}
