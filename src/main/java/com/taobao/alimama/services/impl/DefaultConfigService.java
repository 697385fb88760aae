/*
 * Default configuration service with no settings of its own, registered under the
 * SERVICE_CONFIGURATION name.
 */
package com.taobao.alimama.services.impl;

import com.taobao.alimama.services.IBaseService;
import com.taobao.alimama.services.IConfigService;

public class DefaultConfigService implements IConfigService {

    @Override
    public String getServiceName() {
        return IBaseService.Names.SERVICE_CONFIGURATION.name();
    }
}
