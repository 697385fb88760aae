/*
 * Response type handed to the Mtop listener as BaseOutDo. getData narrows its return type to the
 * routing response data, so callers reach the module without a cast.
 */
package com.daldafen.lite.module.launcher.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoSebpHomepageGetHomePageRoutingInfo4AppResponse extends BaseOutDo {

    private MtopTaobaoSebpHomepageGetHomePageRoutingInfo4AppResponseData data;


    @Override
    public MtopTaobaoSebpHomepageGetHomePageRoutingInfo4AppResponseData getData() {
        return this.data;
    }

    public void setData(MtopTaobaoSebpHomepageGetHomePageRoutingInfo4AppResponseData data) {
        this.data = data;
    }

}
