/*
 * Favourite-status query using the base Boolean parsing; unlike add and remove, it sets no encode
 * or session flag of its own.
 */
package com.taobao.windmill.bundle.network.request.favor;

import com.taobao.windmill.bundle.network.MtopRequestListener;

public class CheckFavorClient extends AbsFavorClient {

    public CheckFavorClient(FavorOptParam param, MtopRequestListener<Boolean> listener) {
        super(param, listener);
    }

    @Override
    public String getApiName() {
        return API();
    }

    public static String API() {
        return "mtop.taobao.miniapp.is.my.favor";
    }
}
