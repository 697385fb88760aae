package com.daldafen.lite.module.core.boot;

/**
 * Desc:空的service
 */
class EmptyService implements IService {
}
