/*
 * String names of the three events that mark when IM sync data initialisation starts, succeeds or
 * fails.
 */
package com.taobao.message.kit.constant.imsync;

public class IMSyncEventConstant {
  public static final String IM_SYNC_DATA_INITING_EVENT_NAME = "im_sync_data_initing";//同步数据初始化开始事件
  public static final String IM_SYNC_DATA_INIT_SUCCESS_EVENT_NAME = "im_sync_data_init_success";//同步数据初始化成功事件
  public static final String IM_SYNC_DATA_INIT_FAILED_EVENT_NAME = "im_sync_data_init_failed";//同步数据初始化失败事件
}
