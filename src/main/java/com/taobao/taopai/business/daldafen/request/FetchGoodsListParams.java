package com.taobao.taopai.business.daldafen.request;

import java.io.Serializable;

/**
 * Asks for one page of a seller's goods.
 */
public class FetchGoodsListParams implements Serializable {

    public int page;

    public int pageSize;

    public long userId;

    public FetchGoodsListParams(int page, int pageSize, long userId) {
        this.page = page;
        this.pageSize = pageSize;
        this.userId = userId;
    }
}
