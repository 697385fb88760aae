/*
 * A single millisecond timestamp source; implementations choose the clock behind it.
 */
package com.taobao.alimama.services;

/**
 * 广告用的当前时间（毫秒）
 */
public interface ITimeService extends IBaseService {
    long getTimestamp();
}
