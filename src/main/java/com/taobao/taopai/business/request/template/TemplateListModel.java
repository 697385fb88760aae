/*
 * Holds one page of template results: page counters and the list of template items, each of whose
 * free flag is set from a string.
 */
package com.taobao.taopai.business.request.template;

import java.io.Serializable;
import java.util.ArrayList;

public class TemplateListModel implements Serializable {
    public static class TemplateItemInfo implements Serializable {
        public String tid;
        public String name;
        public String categoryDesc;
        public String templateTypeDesc;
        public String duration;
        public String logoUrl;
        public String designerNick;
        public boolean free;

        /**
         * Only "1" gives true; any other value, null included, gives false.
         */
        public void setIsFree(String isFree) {
            free = "1".equals(isFree);
        }
    }

    public int currentage;
    public int totalPage;
    public int totalCount;
    public ArrayList<TemplateItemInfo> module;
}
