/*
 * Bean holding a trace point's relation data, reached only through its getters and setters, which
 * store and return each value as given with no checks. Its fields match FullLinkMsgPoint's,
 * without infos or index.
 */
package com.taobao.messagesdkwrapper.messagesdk.host.model;

/**
 * 全链路埋点的一个关联节点：类型、trace id/类型、子类型、步骤与父步骤、结果码、方向，以及用户、服务端、设备、应用与 SDK 信息
 */
public class FullLinkRelationPoint {

    /**
     * A primitive int, so it reads 0 until set, while direction, an Integer, reads null.
     */
    private int typeId;
    private String tcid;
    private String tctp;
    private String stctp;
    private String stepId;
    private String parent;
    private String code;
    private Integer direction;
    private String usrId;
    private String srvid;
    private String deviceId;
    private String appKey;
    private String appVersion;
    private String sdkVersion;
    /**
     * Held by reference: changes a caller makes to the map after setExt, or to the map getExt
     * returns, show in this point.
     */
    private java.util.Map<String, String> ext;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTcid() {
        return tcid;
    }

    public void setTcid(String tcid) {
        this.tcid = tcid;
    }

    public String getTctp() {
        return tctp;
    }

    public void setTctp(String tctp) {
        this.tctp = tctp;
    }

    public String getStctp() {
        return stctp;
    }

    public void setStctp(String stctp) {
        this.stctp = stctp;
    }

    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getDirection() {
        return direction;
    }

    /**
     * Null is accepted and kept, so a caller can clear a direction set before.
     */
    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public String getUsrId() {
        return usrId;
    }

    public void setUsrId(String usrId) {
        this.usrId = usrId;
    }

    public String getSrvid() {
        return srvid;
    }

    public void setSrvid(String srvid) {
        this.srvid = srvid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public java.util.Map<String, String> getExt() {
        return ext;
    }

    /**
     * No copy is made; passing null clears the extension values.
     */
    public void setExt(java.util.Map<String, String> ext) {
        this.ext = ext;
    }

    /**
     * Only typeId, tcid, stepId and code go into the text, so points differing in other fields
     * print alike; a null string prints inside its quotes, as code='null'.
     */
    @Override
    public String toString() {
        return "FullLinkRelationPoint{typeId=" + typeId + ", tcid='" + tcid + "', stepId='" + stepId + "', code='" + code + "'}";
    }
}
