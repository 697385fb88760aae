/*
 * Holds a fixed, ordered catalogue of filters, each pairing a preview drawable, a key string and a
 * display label. Callers read the whole catalogue through getFilters or just the first entry
 * through getDefaultFilter. Both methods read the same array, so its order decides which filter
 * counts as the default.
 */
package com.taobao.interact.model;

import com.taobao.interact.publish.R;
import com.taobao.interact.publish.bean.FilterBean;

import java.util.Arrays;
import java.util.List;

public class FilterModel {

    /**
     * The first entry is what getDefaultFilter returns, so moving it changes the default.
     */
    private FilterBean[] filters = {
            new FilterBean(R.drawable.interact_filter_origin, "normal",
                    "原图"), new FilterBean(R.drawable.interact_filter_baozhi,
                    "film", "报纸"),
            new FilterBean(R.drawable.interact_filter_jiaopian, "beiou",
                    "胶片"), new FilterBean(R.drawable.interact_filter_liushui,
                    "rixi", "流水"),
            new FilterBean(R.drawable.interact_filter_xueyuan, "oldschool",
                    "学院"),
            new FilterBean(R.drawable.interact_filter_landiao, "lenglan",
                    "蓝调"),
            new FilterBean(R.drawable.interact_filter_wennuan, "lengzi", "温暖"),
            new FilterBean(R.drawable.interact_filter_guanggao, "lenglv",
                    "广告"),
            new FilterBean(R.drawable.interact_filter_xiyang, "nuanyang",
                    "夕阳"),
            new FilterBean(R.drawable.interact_filter_muguang, "mocha", "暮光"),
            new FilterBean(R.drawable.interact_filter_fugu, "jiaqiang", "复古"),
            new FilterBean(R.drawable.interact_filter_jiuzhao, "huaijiu",
                    "旧照"),
            new FilterBean(R.drawable.interact_filter_heibai, "black", "黑白") };
    
    public List<FilterBean> getFilters(){
        // Arrays.asList gives a fixed-size view backed by the array: set writes through to this
        // model, while add or remove throw UnsupportedOperationException.
        return Arrays.asList(filters);
    }
    
    public FilterBean getDefaultFilter(){
        // Always index 0, the "normal" entry.
        return filters[0];
    }
}
