package com.taobao.tao.contacts.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * One page of the shares friends sent the user: pageStart from 1, pageCount shares a page, cursorStr the cursor the last page gave.
 */
public class ComTaobaoMclContactsReadmessagesRequest implements IMTOPDataObject {
    private String API_NAME = "com.taobao.mcl.contacts.readmessages";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    private long pageStart;
    private long pageCount;
    private String cursorStr;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public long getPageStart() {
        return pageStart;
    }

    public void setPageStart(long pageStart) {
        this.pageStart = pageStart;
    }

    public long getPageCount() {
        return pageCount;
    }

    public void setPageCount(long pageCount) {
        this.pageCount = pageCount;
    }

    public String getCursorStr() {
        return cursorStr;
    }

    public void setCursorStr(String cursorStr) {
        this.cursorStr = cursorStr;
    }
}
