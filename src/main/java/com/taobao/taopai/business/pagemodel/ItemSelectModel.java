/*
 * Serializable page model for an item selection page: a title and a list of tabs. Each tab holds
 * its filter tabs and the API name, version and parameters of its filter request.
 */
package com.taobao.taopai.business.pagemodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class ItemSelectModel implements Serializable {
    public String title;
    public ArrayList<ItemSelectTab> tabs;

    public static class ItemSelectTab {
        public String type;
        public String name;
        /**
         * Held as a string, so readers compare text rather than test a boolean.
         */
        public String searchBarEnable;
        public ArrayList<FilterTab> filterTabs;
        public BusinessModel filterBusinessModel;
    }

    public static class FilterTab {
        public String type;
        public String name;
        public String value;
    }

    /**
     * Describes the request to call: the API name, the version, and string-to-string parameters.
     */
    public static class BusinessModel {
        public String apiName;
        public String apiVersion;
        public Map<String, String> params;
    }

}
