/*
 * Request data object for the remote robot message operation call. The API name, version and the
 * ECODE and session flags describe how it is sent, and the remaining fields carry the
 * conversation, message, sender, time, action type and an extra map. Every value is a plain field
 * behind a getter and setter, with no validation.
 */
package com.taobao.message.uibiz.chat.kick.mtop;

import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoWirelessRosefinchRobotMsgOpRequest implements IMTOPDataObject {

    /**
     * These are instance fields rather than constants, so the setters can change the API name,
     * version and flags for each request.
     */
    private String API_NAME = "mtop.taobao.wireless.rosefinch.robot.msgOp";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = false;

    private String cvsId;

    private String msgId;

    /**
     * Unlike RosefinchRobotMsgData, ext has no initializer and stays null until setExt is called.
     */
    private Map<String, Object> ext;

    private String senderNick;

    /**
     * A primitive long, so it is 0 unless set.
     */
    private long msgTime;

    private int actionType;


    public String getAPI_NAME() {
        return API_NAME;
    }
    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }


    public String getCvsId() {
        return cvsId;
    }

    public void setCvsId(String cvsId) {
        this.cvsId = cvsId;
    }


    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getSenderNick() {
        return senderNick;
    }

    public void setSenderNick(String senderNick) {
        this.senderNick = senderNick;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }



    public Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }
}
