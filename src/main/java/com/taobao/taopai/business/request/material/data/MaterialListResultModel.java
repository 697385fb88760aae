/*
 * Serializable response for a paged material list: result holds the items and paging holds the
 * page counters, each as a nested static class.
 */
package com.taobao.taopai.business.request.material.data;

import java.io.Serializable;
import java.util.ArrayList;

public class MaterialListResultModel implements Serializable {
    /**
     * Neither field has an initializer, so result and paging stay null unless the response fills
     * them.
     */
    public ArrayList<MaterialItemInfo> result;

    public Paging paging;

    public static class Paging implements Serializable {

        public int totalPage;
        public int totalCnt;
        public int page;
        public int pageSize;
    }

    public static class MaterialItemInfo implements Serializable {

        public int id;
        public String name;
        public String logoUrl;
        public String resourceUrl;
        public String creatorName;
        public int materialType;
        public long lastModified;
    }
}
