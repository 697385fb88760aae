/*
 * Carries one item search and builds its MtopRequest. The constructor stores the caller's strings,
 * and buildMtopRequest copies them into a map under fixed keys and serializes it with fastjson. It
 * sends the result to a fixed api and version with no ecode and a session required.
 */
package com.taobao.android.unipublish.network.queryitem;

import com.alibaba.fastjson.JSON;
import com.taobao.android.unipublish.network.BaseRequest;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;

public class QueryItemRequest extends BaseRequest {

    public String tabType;
    public String categoryId;
    /**
     * The keyword and orderBy defaults are replaced by the constructor's arguments, including null
     * ones.
     */
    public String keyword = "";
    public String pageSize;
    public String currentPage;
    public String orderBy = "";
    public String filter = "";

    public QueryItemRequest(String tabType, String categoryId, String keyword, String pageSize, String currentPage,String orderBy) {
        this.tabType = tabType;
        this.categoryId = categoryId;
        this.keyword = keyword;
        this.pageSize = pageSize;
        this.currentPage = currentPage;
        this.orderBy = orderBy;
        this.filter = filter;
    }

    @Override
    public MtopRequest buildMtopRequest() {
        MtopRequest request = new MtopRequest();
        request.setApiName("mtop.taobao.wlpublish.plugin.item.query");
        request.setVersion("1.0");
        request.setNeedEcode(false);
        request.setNeedSession(true);
        Map<String,String> dataMap = new HashMap<>();
        dataMap.put("tabType",tabType);
        dataMap.put("categoryId",categoryId);
        // The keyword is sent under the key q, not keyword; for example keyword shoe with page 1
        // yields q shoe and currentPage 1 in the JSON.
        dataMap.put("q",keyword);
        dataMap.put("pageSize",pageSize);
        dataMap.put("currentPage",currentPage);
        dataMap.put("orderBy",orderBy);
        dataMap.put("filter",filter);
        String data = JSON.toJSONString(dataMap);
        request.setData(data);
        return request;
    }
}
