/*
 * Result of an item search: paging counters for current page, page size, total count and total
 * pages, plus a list of Module entries. Each entry describes one item with its image, id, name,
 * price, page path and text tags.
 */
package com.taobao.android.unipublish.network.queryitem;

import java.io.Serializable;
import java.util.ArrayList;

import mtopsdk.mtop.domain.MtopResponse;

public class QueryItemModel extends MtopResponse {


    public int currentPage;
    public int pageSize;
    public int totalCount;
    public int totalPage;

    /**
     * One Module per returned item; its length is not checked against pageSize here.
     */
    public ArrayList<Module> module;

    public static class Module implements Serializable{

        /**
         * 主图
         */
        public String logo;

        /**
         * 商品ID
         */
        public String itemId;

        /**
         * 商品名称
         */
        public String itemName;

        /**
         * 商品标签
         */
        public ArrayList<itemTag> itemTags;

        /**
         * 无线港页面地址
         */
        public String wlPath;

        /**
         * 商品价格
         */
        public String price;

        /**
         * 标签
         */
        public static class itemTag{
            /**
             * 标签文本
             */
            public String text;
        }
    }

}
