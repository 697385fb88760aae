package com.taobao.alimama.services.impl;

import com.taobao.alimama.services.IBaseService;
import com.taobao.alimama.services.IUrlNavService;

public class DefaultUrlNavService implements IUrlNavService {

    @Override
    public String getServiceName() {
        return IBaseService.Names.SERVICE_URL_NAV.name();
    }
}
