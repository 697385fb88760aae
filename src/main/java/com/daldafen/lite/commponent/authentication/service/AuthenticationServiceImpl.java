/*
 * Empty implementation; IAuthenticationCommponentService declares no methods of its own to
 * provide.
 */
package com.daldafen.lite.commponent.authentication.service;

import com.daldafen.lite.commponent.authentication.api.IAuthenticationCommponentService;

public class AuthenticationServiceImpl implements IAuthenticationCommponentService {
}
