/*
 * Add-favourite request that keeps the base Boolean parsing and only sets the API name plus the
 * encode and session flags.
 */
package com.taobao.windmill.bundle.network.request.favor;

import com.taobao.windmill.bundle.network.MtopRequestListener;

import mtopsdk.mtop.domain.MtopRequest;

public class AddFavorClient extends AbsFavorClient {

    public AddFavorClient(FavorOptParam param, MtopRequestListener<Boolean> listener) {
        super(param, listener);
    }

    @Override
    protected void configMtopRequest(MtopRequest mtopRequest) {
        super.configMtopRequest(mtopRequest);
        // Both flags are set after super's setup, so these values replace any it chose.
        mtopRequest.setNeedEcode(true);
        mtopRequest.setNeedSession(true);
    }

    @Override
    public String getApiName() {
        return API();
    }

    /**
     * Static, so callers can get the API name without building a client.
     */
    public static String API() {
        return "mtop.taobao.miniapp.user.add.favorite";
    }
}
