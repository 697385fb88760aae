package com.taobao.alimama.services;

/**
 * 广告SDK的配置
 */
public interface IConfigService extends IBaseService {
}
