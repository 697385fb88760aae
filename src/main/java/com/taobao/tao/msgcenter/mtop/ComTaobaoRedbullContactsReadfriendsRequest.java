package com.taobao.tao.msgcenter.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * One page of the signed-in user's friend list: pageStart is the page (from 1), pageCount the
 * friends a page.
 */
public class ComTaobaoRedbullContactsReadfriendsRequest implements IMTOPDataObject {
    public String API_NAME = "com.taobao.redbull.contacts.readfriends";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;
    private int pageStart;
    private int pageCount;

    public int getPageStart() {
        return pageStart;
    }

    public void setPageStart(int pageStart) {
        this.pageStart = pageStart;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
