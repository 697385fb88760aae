/*
 * Nests the tips as data.tips, a TipsBean holding a title and a subTitle. Callers must go through
 * both data and tips to read them.
 */
package com.taobao.tao.contacts.response;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 分享面板好友列表的返回数据 (只有面板用到的提示语部分)
 */
public class ComTaobaoGetContactsMessageResponseData implements IMTOPDataObject {

    public DataBean data;

    public static class DataBean implements IMTOPDataObject {
        public TipsBean tips;

        public static class TipsBean implements IMTOPDataObject {
            public String title;
            public String subTitle;
        }
    }
}
