/*
 * add records one outcome under a point name with its error, target version, url, disk size and
 * elapsed time.
 */
package com.taobao.update.adapter;

/**
 * 更新各阶段的统计; 由应用注册实现 (BeanFactory), 未注册时不统计
 */
public interface UpdateMonitor {

    void add(String point, boolean success, String arg, String errorCode, String errorMsg,
             String toVersion, String url, long diskSize, long elapsedTime);

    void commit(String point);
}
