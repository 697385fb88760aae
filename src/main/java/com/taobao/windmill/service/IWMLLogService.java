/*
 * Tagged logging at debug, warning, error and info levels.
 */
package com.taobao.windmill.service;

public interface IWMLLogService {

    void logd(String tag, String msg);

    void logw(String tag, String msg);

    void loge(String tag, String msg);

    void logi(String tag, String msg);
}
