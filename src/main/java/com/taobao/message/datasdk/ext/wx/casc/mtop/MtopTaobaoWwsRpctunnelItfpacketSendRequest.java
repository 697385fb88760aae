/*
 * Holds the request of the tunnel packet send call. It has four long fields (cmd, subCmd, appId,
 * devType), a version string and a data string, each set by its own setter. The constant fields
 * fix the API name, API version 1.0, a required session and no ecode. The version field is
 * separate from the VERSION constant.
 */
package com.taobao.message.datasdk.ext.wx.casc.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request data object of the mtop call "mtop.taobao.wws.rpctunnel.itfpacket.send".
 */
public class MtopTaobaoWwsRpctunnelItfpacketSendRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.taobao.wws.rpctunnel.itfpacket.send";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    private long cmd;
    private long subCmd;
    private long appId;
    private long devType;
    private String version;
    private String data;

    public void setCmd(long cmd) {
        this.cmd = cmd;
    }

    public void setSubCmd(long subCmd) {
        this.subCmd = subCmd;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setDevType(long devType) {
        this.devType = devType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setData(String data) {
        this.data = data;
    }
}
