/*
 * Has the same request shape as RecentContactsListRequest, differing in the API name it defaults
 * to and in not implementing Serializable. The defaults are count 20 and btime -1.
 */
package com.taobao.message.wangxin.business.conversation.remote;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RecentContactsListRequestV2 implements IMTOPDataObject{

    private String API_NAME = "mtop.amp.ampService.getRecentContactsList4WangWangV2";
    private String VERSION = "1.0";
    /**
     * Both flags default to true and stay true unless a setter changes them on this instance.
     */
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
     * There is no check on count, so zero or negative values are kept as given.
     */
    public void setCount(long count) {
        this.count = count;
    }

    public long getBtime() {
        return btime;
    }

    /**
     * Any long is accepted, so a caller that never calls this keeps the default of -1.
     */
    public void setBtime(long btime) {
        this.btime = btime;
    }
}
