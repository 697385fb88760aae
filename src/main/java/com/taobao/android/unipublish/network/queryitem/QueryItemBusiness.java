/*
 * Searches items: queryItems packs its six string arguments into a QueryItemRequest and runs it
 * with the listener through the inherited execute, and getResponseClass names QueryItemResponse as
 * the result type.
 */
package com.taobao.android.unipublish.network.queryitem;

import android.content.Context;

import com.taobao.android.unipublish.network.BaseBusiness;
import com.taobao.android.unipublish.network.BaseResponse;
import com.taobao.android.unipublish.network.IBusinessListener;

/**
 * 查询商品API的Business
 *
 */
public class QueryItemBusiness extends BaseBusiness {
    public QueryItemBusiness(Context context){
        super(context);
    }

    /**
     * 查询商品
     * @param tabType
     * @param categoryId
     * @param keyword
     * @param pageSize
     * @param currentPage
     * @param orderBy
     * @param listener
     */
    public void queryItems(String tabType,String categoryId,String keyword,String pageSize,String currentPage,String orderBy,IBusinessListener listener){
        // Arguments go to the constructor in the order they arrive, so swapping two strings here
        // would send them under the wrong keys.
        QueryItemRequest request = new QueryItemRequest(tabType, categoryId, keyword, pageSize, currentPage, orderBy);
        execute(request,listener);
    }



    @Override
    protected Class<? extends BaseResponse> getResponseClass() {
        return QueryItemResponse.class;
    }
}
