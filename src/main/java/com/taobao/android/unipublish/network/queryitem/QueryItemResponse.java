/*
 * Wraps the QueryItemModel search result and returns it from getData as an Object, which callers
 * cast back.
 */
package com.taobao.android.unipublish.network.queryitem;

import com.taobao.android.unipublish.network.BaseResponse;

public class QueryItemResponse extends BaseResponse {

    public QueryItemModel data;

    @Override
    public Object getData() {
        return data;
    }
}
