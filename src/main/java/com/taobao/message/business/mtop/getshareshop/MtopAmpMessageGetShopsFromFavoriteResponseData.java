package com.taobao.message.business.mtop.getshareshop;

import com.taobao.tao.msgcenter.ShopCard;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * A page of the favourite shops: the shops, where the next page starts and whether this is the
 * last one.
 */
public class MtopAmpMessageGetShopsFromFavoriteResponseData implements IMTOPDataObject {

    private boolean success;
    private List<ShopCard> list;
    private long endTime;
    private String isEnd;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<ShopCard> getList() {
        return list;
    }

    public void setList(List<ShopCard> list) {
        this.list = list;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(String isEnd) {
        this.isEnd = isEnd;
    }
}
