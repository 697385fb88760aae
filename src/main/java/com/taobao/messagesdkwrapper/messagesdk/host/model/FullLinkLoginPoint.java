/*
 * Carries the same public fields as FullLinkConvPoint, for the login path, and nothing here checks
 * what is assigned.
 */
package com.taobao.messagesdkwrapper.messagesdk.host.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A full-link trace point of the login path, reported by the native engine.
 */
@Keep
public class FullLinkLoginPoint implements Serializable {

    public int typeId;
    public String tcid;
    public String tctp;
    public String stctp;
    public String stepId;
    public String parent;
    public String code;
    /**
     * A nullable Integer; toString prints null when it is unset.
     */
    public Integer direction;
    public String usrId;
    public String srvid;
    public String deviceId;
    public String appKey;
    public String appVersion;
    public String sdkVersion;
    public Map<String, String> ext;
    public List<Object> infos;

    @Override
    public String toString() {
        // Like the conversation point's text, this omits deviceId, appKey, appVersion, sdkVersion
        // and ext.
        return "FullLinkLoginPoint{typeId=" + typeId + ", tcid='" + tcid + "', tctp='" + tctp + "', stctp='" + stctp
                + "', stepId='" + stepId + "', parent='" + parent + "', code='" + code + "', direction=" + direction
                + ", usrId='" + usrId + "', srvid='" + srvid + "', infos=" + infos + '}';
    }
}
