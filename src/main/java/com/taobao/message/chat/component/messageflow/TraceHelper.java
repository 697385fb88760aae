/*
 * Reports a degraded message render: renderDegradeLog logs the MessageVO as JSON, builds an
 * MsgRTExceptionInfo with the render-degrade error code as both code and trace id, puts the JSON
 * and any extra entries in its parameters, and passes it to the configured runtime exception
 * handler.
 */
package com.taobao.message.chat.component.messageflow;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.model.exception.MsgErrorCode;
import com.taobao.message.kit.model.exception.MsgRTExceptionInfo;
import com.taobao.message.kit.util.MessageLog;

import java.util.HashMap;
import java.util.Map;

public class TraceHelper {
  private static final String TAG = ">>>>>>>>TraceHelper";

  public static void renderDegradeLog(MessageVO messageVO, Map<String, String> extMap) {
    // Exceptions from serializing or reporting are caught and logged rather than thrown to the
    // caller.
    try {
      MessageLog.e(TAG, ">>>>>>>>mp_get_degrade_text \n" + JSON.toJSONString(messageVO));
      MsgRTExceptionInfo rtExceptionInfo = new MsgRTExceptionInfo();
      rtExceptionInfo.setmErrCode(MsgErrorCode.MSG_ERROR_MSG_RENDER_DEGRADE);
      rtExceptionInfo.setTraceId(MsgErrorCode.MSG_ERROR_MSG_RENDER_DEGRADE.getErrorCode());
      HashMap<String, String> map = new HashMap<>();
      map.put("messageVO", JSON.toJSONString(messageVO));
      if (extMap != null && !extMap.isEmpty()) {
        // Entries of extMap overwrite the "messageVO" key because putAll runs after it is set.
        map.putAll(extMap);
      }
      rtExceptionInfo.setmExtParams(map);
      MessageLog.e(TAG, "rtExceptionInfo \n" + JSON.toJSONString(rtExceptionInfo));
      ConfigManager.getInstance().getRTExceptionHandler().onRTException(rtExceptionInfo);

    } catch (Exception e) {
      MessageLog.e(TAG, MessageLog.getStackTrace(e));
    }
  }
}
