/*
 * Serializable page model for item selection: a title and a list of tabs. Each tab carries its id,
 * type and name, a list of filter tabs (id, name and value), and a business model with a code, a
 * name and string parameters.
 */
package com.taobao.android.unipublish.model.pagemodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class ItemSelectModel implements Serializable {

    public String title;

    public ArrayList<ItemSelectTab> tabs;

    public static class ItemSelectTab implements Serializable {
        //tab标识
        public String tabId;
        //tab类型
        public String tabType;
        //tab名称
        public String tabName;
        //筛选标签
        public ArrayList<FilterTab> filterTabs;
        public BusinessModel businessModel;
    }

    public static class FilterTab implements Serializable {

        public String filterId;
        public String filterName;
        public String filterValue;

    }

    public static class BusinessModel implements Serializable {

        public String bizCode;
        public String bizName;
        public Map<String, String> params;

    }
}
