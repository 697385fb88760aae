/*
 * Subclass that only forwards identifier and codeModel to ProfileServiceImpl, inheriting all of
 * its behaviour.
 */
package com.taobao.message.platform.service.profile;

import com.taobao.message.service.base.profile.ProfileServiceImpl;

public class IMProfileServiceImpl extends ProfileServiceImpl {
    public IMProfileServiceImpl(final String identifier, final String codeModel) {
        super(identifier, codeModel);
    }
}
