/*
 * Builds the request for the recent-contacts list. The API name, version and two flags are
 * per-instance fields with defaults, and count and btime carry the paging parameters, which are 20
 * conversations and -1 unless set.
 */
package com.taobao.message.wangxin.business.conversation.remote;

import java.io.Serializable;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 客户端请求云接口类
 * 获取最近联系人列表云接口
 */
public class RecentContactsListRequest implements Serializable,IMTOPDataObject{

    /**
     * These are instance fields, not constants, so a setter changes the API name or version only
     * for this request object.
     */
    private String API_NAME = "mtop.amp.ampService.getRecentContactsList4WangWang";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    /**
     * 拉取会话列表的条数，默认为20
     */
    private long count = 20;
    /**
     * 最早拉取会话的时间，默认为-1
     */
    private long btime = -1;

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

    public long getCount() {
        return count;
    }

    /**
     * There is no range check here, so a zero or negative count is stored as given.
     */
    public void setCount(long count) {
        this.count = count;
    }

    public long getBtime() {
        return btime;
    }

    public void setBtime(long btime) {
        this.btime = btime;
    }
}
