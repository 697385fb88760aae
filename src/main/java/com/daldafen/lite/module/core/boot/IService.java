package com.daldafen.lite.module.core.boot;

/**
 * Desc:服务接口，所有的服务都需要声明，且必须继承该接口
 */
public interface IService {

}
