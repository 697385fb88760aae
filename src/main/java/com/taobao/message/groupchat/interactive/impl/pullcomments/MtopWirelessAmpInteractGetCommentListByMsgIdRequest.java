/*
 * Parameters for one page of a message's comments: the message and its conversation, the page size
 * and direction, a target type and id, and the page's starting point given both as a score and as
 * an id.
 */
package com.taobao.message.groupchat.interactive.impl.pullcomments;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request for a page of the comments of a message.
 */
public class MtopWirelessAmpInteractGetCommentListByMsgIdRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.wireless.amp.interact.getCommentListByMsgId";
    private String VERSION = "1.0";
    /**
     * A login session is required, and an ecode is not.
     */
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    private String msgId = null;
    private String beginScore = null;
    /**
     * beginId, pageSize and direction are boxed, so null means the parameter was not set, which is
     * different from zero.
     */
    private Long beginId = null;
    private Integer pageSize = null;
    private Integer direction = null;
    private String targetType = null;
    private String targetId = null;
    private String sessionViewId = null;

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setBeginScore(String beginScore) {
        this.beginScore = beginScore;
    }

    public void setBeginId(Long beginId) {
        this.beginId = beginId;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setSessionViewId(String sessionViewId) {
        this.sessionViewId = sessionViewId;
    }
}
