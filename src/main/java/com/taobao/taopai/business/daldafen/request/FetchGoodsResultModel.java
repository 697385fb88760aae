package com.taobao.taopai.business.daldafen.request;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the seller's goods list and whether more pages follow.
 */
public class FetchGoodsResultModel implements Serializable {

    public static class GoodsItemDTO implements Serializable {
        public String itemId;
        public String title;
        public String picUrl;
        public String category;
    }

    public List<GoodsItemDTO> data;

    public boolean hasNext;
}
