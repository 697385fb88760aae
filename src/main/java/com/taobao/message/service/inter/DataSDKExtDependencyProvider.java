/*
 * A single-method interface that supplies the extension service used during setup.
 */
package com.taobao.message.service.inter;

/**
 * 初始化时交给 DataSDKEntry 的扩展服务来源。
 */
public interface DataSDKExtDependencyProvider {

    DataSDKExtService getDataSDKExtService();
}
