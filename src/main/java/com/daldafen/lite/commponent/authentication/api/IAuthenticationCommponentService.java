package com.daldafen.lite.commponent.authentication.api;

import com.daldafen.lite.module.core.boot.IService;

/**
 * 认证服务
 */
public interface IAuthenticationCommponentService extends IService {
}
