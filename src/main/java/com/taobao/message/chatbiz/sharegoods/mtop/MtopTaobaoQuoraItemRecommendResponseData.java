/*
 * Payload of the item recommend response: a list of RecommendItem entries, null until setResult is
 * called.
 */
package com.taobao.message.chatbiz.sharegoods.mtop;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoQuoraItemRecommendResponseData implements IMTOPDataObject {

    private List<RecommendItem> result;

    public List<RecommendItem> getResult() {
        return result;
    }

    public void setResult(List<RecommendItem> result) {
        this.result = result;
    }


    /**
     * One recommended item with public fields only. price is a String, and sourceId is an int that
     * stays 0 unless set.
     */
    public static class RecommendItem implements IMTOPDataObject {

        public String id;

        public String title;

        public String shopTitle;

        public String price;

        public String pic;

        public int sourceId;

        public String actionUrl;


    }

}
