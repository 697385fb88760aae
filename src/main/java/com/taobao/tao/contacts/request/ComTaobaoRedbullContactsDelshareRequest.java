/*
 * The request object for com.taobao.redbull.contacts.delshare version 1.0, which needs a session
 * and ecode. feedId is its only settable field.
 */
package com.taobao.tao.contacts.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Deletes one share (feedId) from the user's share list.
 */
public class ComTaobaoRedbullContactsDelshareRequest implements IMTOPDataObject {
    private String API_NAME = "com.taobao.redbull.contacts.delshare";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * Stays 0 until setFeedId is called.
     */
    private long feedId;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }
}
