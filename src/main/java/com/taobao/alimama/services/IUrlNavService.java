package com.taobao.alimama.services;

/**
 * 广告点击后的页面跳转
 */
public interface IUrlNavService extends IBaseService {
}
