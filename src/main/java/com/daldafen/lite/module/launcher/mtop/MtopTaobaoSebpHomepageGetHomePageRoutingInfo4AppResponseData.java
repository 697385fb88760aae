/*
 * Data part of the routing response. It holds one RetModule, which may be null, and the service
 * reads the page URL from that module.
 */
package com.daldafen.lite.module.launcher.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoSebpHomepageGetHomePageRoutingInfo4AppResponseData implements IMTOPDataObject {

    private RetModule module;

    public RetModule getModule() {
        return module;
    }

    public void setModule(RetModule module) {
        this.module = module;
    }
}
