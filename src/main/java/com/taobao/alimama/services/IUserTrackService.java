package com.taobao.alimama.services;

/**
 * 广告SDK的用户行为埋点
 */
public interface IUserTrackService extends IBaseService {
}
