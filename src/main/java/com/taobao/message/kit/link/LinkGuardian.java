/*
 * Packages a runtime error for the message monitor. It wraps an error code and an INFO string,
 * plus any extra parameters, in a MsgRTExceptionInfo and hands it to MessageMonitor.submitRTError.
 */
package com.taobao.message.kit.link;

import com.taobao.message.kit.model.exception.MsgErrorCode;
import com.taobao.message.kit.model.exception.MsgRTExceptionInfo;
import com.taobao.message.kit.util.MessageMonitor;

import java.util.HashMap;
import java.util.Map;

public class LinkGuardian {


    static void submitMsgRTError(MsgErrorCode errorCode, String info, Map<String, String> extParams) {
        MsgRTExceptionInfo exceptionInfo = new MsgRTExceptionInfo();
        exceptionInfo.setmErrCode(errorCode);
        // INFO is put first and extParams merged after it, so an "INFO" entry in extParams
        // replaces the info argument; a null extParams leaves only INFO.
        HashMap<String, String> params = new HashMap<>(2);
        params.put("INFO", info);
        if (extParams != null) {
            params.putAll(extParams);
        }
        exceptionInfo.setmExtParams(params);

        MessageMonitor.submitRTError(exceptionInfo);

    }


}
