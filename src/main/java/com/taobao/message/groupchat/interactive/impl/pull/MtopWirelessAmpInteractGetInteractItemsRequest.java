package com.taobao.message.groupchat.interactive.impl.pull;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request for the like and comment counts of messages (msgId: the ids as a JSON array) of a conversation.
 */
public class MtopWirelessAmpInteractGetInteractItemsRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.wireless.amp.interact.getInteractItems";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    private String msgId = null;
    private String sessionViewId = null;

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setSessionViewId(String sessionViewId) {
        this.sessionViewId = sessionViewId;
    }
}
