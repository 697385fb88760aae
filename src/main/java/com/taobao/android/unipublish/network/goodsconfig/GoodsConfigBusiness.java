/*
 * Fetches a goods configuration: loadConfig fills a GoodsConfigRequest with the caller's api,
 * version and params and passes it to the inherited execute, while getResponseClass names
 * GoodsConfigResponse for the result.
 */
package com.taobao.android.unipublish.network.goodsconfig;

import android.content.Context;

import com.taobao.android.unipublish.network.BaseBusiness;
import com.taobao.android.unipublish.network.BaseResponse;
import com.taobao.android.unipublish.network.IBusinessListener;

import java.util.Map;

/**
 * 商品配置获取Business
 */
public class GoodsConfigBusiness extends BaseBusiness{

    public GoodsConfigBusiness(Context context){
        super(context);
    }

    /**
     * 加载配置
     * @param api api name
     * @param version version
     * @param params params
     * @param listener listener
     */
    public void loadConfig(String api, String version, Map<String,String> params, IBusinessListener listener){
        GoodsConfigRequest request = new GoodsConfigRequest();
        // All three fields are overwritten, so the request's default api name, version and empty
        // map never apply here, and a null argument replaces them with null.
        request.version = version;
        request.apiName = api;
        request.params = params;
        execute(request,listener);
    }

    @Override
    protected Class<? extends BaseResponse> getResponseClass() {
        return GoodsConfigResponse.class;
    }
}
