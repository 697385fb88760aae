package com.taobao.message.groupchat.mtop.ingroupbyqrcode;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Whether the join went through ("true"), or the server's action code and the text to show.
 */
public class MtopTaobaoWirelessAmp2ImQrcodeInGroupByQrCodeResponseData implements IMTOPDataObject {

    private String success;
    private String actionCode;
    private String actionInfo;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getActionCode() {
        return actionCode;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    public String getActionInfo() {
        return actionInfo;
    }

    public void setActionInfo(String actionInfo) {
        this.actionInfo = actionInfo;
    }
}
