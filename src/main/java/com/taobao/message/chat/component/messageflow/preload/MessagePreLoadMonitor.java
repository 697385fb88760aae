/*
 * Reports preload results to MsgMonitor under module "mpm_preload": success and failure for
 * "message_preload", and an error count for "message_create_schedule".
 */
package com.taobao.message.chat.component.messageflow.preload;

import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.kit.util.TextUtils;

public class MessagePreLoadMonitor {

  private static final String MODULE_MPM_PRELOAD = "mpm_preload";
  private static final String MODULE_MESSAGE_PRELOAD = "message_preload";
  private static final String MODULE_MESSAGE_CREATE_SCHEDULE = "message_create_schedule";

  private static final String BC_ERROR_CODE = "-1";
  private static final String CC_ERROR_CODE = "-2";
  private static final String IMBA_ERROR_CODE = "-3";
  private static final String DINGTALK_ERROR_CODE = "-4";

  public static void commitSuccess(){
    MsgMonitor.commitSuccess(MODULE_MPM_PRELOAD,MODULE_MESSAGE_PRELOAD);
  }

  public static void commitFail(String failCode){
    // The failure code is narrowed to one of four known codes, and any other value falls back to
    // "-1". For example "-3" is sent as "-3", while "-9" is sent as "-1".
    String error = BC_ERROR_CODE;
    if (!TextUtils.equals(failCode, BC_ERROR_CODE)) {
      if (TextUtils.equals(failCode, CC_ERROR_CODE)) {
        error = CC_ERROR_CODE;
      } else if (TextUtils.equals(failCode, IMBA_ERROR_CODE)) {
        error = IMBA_ERROR_CODE;
      } else if (TextUtils.equals(failCode, DINGTALK_ERROR_CODE)) {
        error = DINGTALK_ERROR_CODE;
      }
    }

    MsgMonitor.commitFail(MODULE_MPM_PRELOAD,MODULE_MESSAGE_PRELOAD,error,"");
  }

  public static void commitCreateScheduleErrorCount(){
    // Each call adds a count of 1.0 under code "-1".
    MsgMonitor.commitCount(MODULE_MPM_PRELOAD,MODULE_MESSAGE_CREATE_SCHEDULE, BC_ERROR_CODE, 1.0);
  }
}
