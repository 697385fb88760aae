/*
 * Parameters for one page of a message's likes: the message and conversation, a target id, the
 * page size, and a starting point as both an id and a timestamp.
 */
package com.taobao.message.groupchat.interactive.impl.pulllikes;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request for a page of the likes of a message, from a time on.
 */
public class MtopWirelessAmpInteractGetLikeByMsgIdRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.wireless.amp.interact.getLikeByMsgId";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    private String msgId = null;
    /**
     * beginId is a string while beginTimestamp is a Long, and either one left null means not set.
     */
    private String beginId = null;
    private Long beginTimestamp = null;
    private Integer pageSize = null;
    private String targetId = null;
    private String sessionViewId = null;

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setBeginId(String beginId) {
        this.beginId = beginId;
    }

    public void setBeginTimestamp(Long beginTimestamp) {
        this.beginTimestamp = beginTimestamp;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setSessionViewId(String sessionViewId) {
        this.sessionViewId = sessionViewId;
    }
}
