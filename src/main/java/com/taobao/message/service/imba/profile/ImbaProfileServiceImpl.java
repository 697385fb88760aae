package com.taobao.message.service.imba.profile;

import com.taobao.message.service.base.profile.ProfileServiceImpl;

/**
 * The profile service of the imba data source; it adds nothing to ProfileServiceImpl.
 */
public class ImbaProfileServiceImpl extends ProfileServiceImpl {

    public ImbaProfileServiceImpl(String identifier, String type) {
        super(identifier, type);
    }
}
