/*
 * Payload of the time-based goods response: the GoodCard list, a success flag, an end time and an
 * end marker, each with a getter and setter.
 */
package com.taobao.message.chatbiz.sharegoods.mtop;

import com.taobao.tao.msgcenter.GoodCard;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopGetGoodsByTimeResponseData implements IMTOPDataObject {
    /**
     * isEnd is kept as a String, so callers compare text rather than a boolean. endTime is 0 until
     * set.
     */
    private String isEnd;
    private boolean success;
    private long endTime;

    private List<GoodCard> list;

    public String getIsEnd() {
        return this.isEnd;
    }

    public void setIsEnd(String isEnd) {
        this.isEnd = isEnd;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public List<GoodCard> getList() {
        return list;
    }

    public void setList(List<GoodCard> list) {
        this.list = list;
    }
}
