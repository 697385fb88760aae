package com.taobao.message.chat.component.messageflow.menuitem.report.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request of the message-report api: the report menu sets the sender, the conversation, the
 * reported message ids (a JSON array) and the channel.
 */
public class MtopTaobaoWirelessAmp2ImMessageReportRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.taobao.wireless.amp2.im.message.report";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = true;

    public String accessKey;
    public String accessSecret;
    public String senderAccount;
    public String sessionViewId;
    public String msgIds;
    public String msgChannel;
}
