/*
 * Default user-tracking service that only reports its SERVICE_USER_TRACK name and carries no
 * tracking behavior.
 */
package com.taobao.alimama.services.impl;

import com.taobao.alimama.services.IBaseService;
import com.taobao.alimama.services.IUserTrackService;

public class DefaultUserTrackService implements IUserTrackService {

    @Override
    public String getServiceName() {
        return IBaseService.Names.SERVICE_USER_TRACK.name();
    }
}
