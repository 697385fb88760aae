/*
 * Wraps the GoodsConfigModel payload and exposes it through getData as an Object for the caller to
 * cast.
 */
package com.taobao.android.unipublish.network.goodsconfig;

import com.taobao.android.unipublish.network.BaseResponse;

public class GoodsConfigResponse extends BaseResponse {


    public GoodsConfigModel data;

    @Override
    public Object getData() {
        return data;
    }
}
