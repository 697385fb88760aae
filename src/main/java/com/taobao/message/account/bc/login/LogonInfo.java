package com.taobao.message.account.bc.login;

/**
 * The login of the same account on another platform: its app, device type and status.
 */
public class LogonInfo {

    private byte appId;

    private byte devType;

    private byte status;

    public LogonInfo(byte appId, byte devType, byte status) {
        this.appId = appId;
        this.devType = devType;
        this.status = status;
    }

    public byte getAppId() {
        return appId;
    }

    public byte getDevType() {
        return devType;
    }

    public byte getStatus() {
        return status;
    }
}
