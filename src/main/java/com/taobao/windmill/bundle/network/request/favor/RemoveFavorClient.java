/*
 * Remove-favourite request on the base Boolean parsing; only the API name differs from the add
 * client.
 */
package com.taobao.windmill.bundle.network.request.favor;

import com.taobao.windmill.bundle.network.MtopRequestListener;

import mtopsdk.mtop.domain.MtopRequest;

public class RemoveFavorClient extends AbsFavorClient {

    public RemoveFavorClient(FavorOptParam param, MtopRequestListener<Boolean> listener) {
        super(param, listener);
    }

    @Override
    protected void configMtopRequest(MtopRequest mtopRequest) {
        super.configMtopRequest(mtopRequest);
        // Set after super's setup so they take effect over it, matching AddFavorClient.
        mtopRequest.setNeedEcode(true);
        mtopRequest.setNeedSession(true);
    }

    @Override
    public String getApiName() {
        return API();
    }

    public static String API() {
        return "mtop.taobao.miniapp.user.remove.favorite";
    }
}
