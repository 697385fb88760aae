/*
 * Reports runtime sync errors to MessageMonitor as MsgRTExceptionInfo records carrying a trace id
 * and string extra params. submitRTErr builds and submits the record on the calling thread.
 * submitRTErrV2 builds the same record for a V2 request inside a Coordinator background task.
 */
package com.taobao.message.ripple.base.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.model.exception.MsgErrorCode;
import com.taobao.message.kit.model.exception.MsgRTExceptionInfo;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MessageMonitor;
import com.taobao.message.ripple.base.sync.rebase.network.ISyncRebaseRequest;
import com.taobao.message.ripple.base.sync.rebase.network.v2.ISyncRebaseRequestV2;

import java.util.HashMap;
import java.util.Map;

public class RTErrorUtil {

    public static void submitRTErr(@NonNull final MsgErrorCode errorCode,
                                   @Nullable final Map result,
                                   @Nullable final ISyncRebaseRequest request,
                                   @Nullable final Throwable e,
                                   @Nullable final Map ext,
                                   final int currentRebaseRetryCount,
                                   final String bizType) {
                MsgRTExceptionInfo rtExceptionInfo = new MsgRTExceptionInfo();
                // The trace id is plain concatenation with no separator. For example, code "E1",
                // message "fail" and bizType "3" give "E1fail3".
                rtExceptionInfo.setTraceId(errorCode.getErrorCode() + errorCode.getErrorMsg() + bizType);
                rtExceptionInfo.setmErrCode(errorCode);
                rtExceptionInfo.setmExtParams(new HashMap<String, String>() {
                    {
                        put("ext", JSON.toJSONString(result));
                        put("currentRebaseRetryCount", currentRebaseRetryCount + "");
                        if (request != null) {
                            // Appending "" turns a null API name into the text "null" instead of a
                            // null map value.
                            put("api", request.getAPI_NAME()+"");
                            put("request", JSON.toJSONString(request.toRequestMap())+"");
                        }

                        if (e != null) {
                            put("exception", MessageLog.getStackTrace(e));
                        }
                        // ext is merged last, so any key it shares with ext, api, request,
                        // exception or currentRebaseRetryCount replaces that entry.
                        if(ext != null && !ext.isEmpty()) {
                            this.putAll(ext);
                        }
                    }
                });

                MessageMonitor.submitRTError(rtExceptionInfo);
    }

    public static void submitRTErrV2(@NonNull final MsgErrorCode errorCode,
                                     @Nullable final Map result,
                                     @Nullable final ISyncRebaseRequestV2 request,
                                     @Nullable final Throwable e,
                                     @Nullable final Map ext,
                                     final int currentRebaseRetryCount,
                                     final String bizType) {
        // The record is built later, off the caller's thread. The result and ext maps are read
        // when the task runs, not at the time of this call.
        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override
            public void execute() {
                MsgRTExceptionInfo rtExceptionInfo = new MsgRTExceptionInfo();
                rtExceptionInfo.setTraceId(errorCode.getErrorCode() + errorCode.getErrorMsg() + bizType);
                rtExceptionInfo.setmErrCode(errorCode);
                rtExceptionInfo.setmExtParams(new HashMap<String, String>() {
                    {
                        put("ext", JSON.toJSONString(result));
                        put("currentRebaseRetryCount", currentRebaseRetryCount + "");
                        if (request != null) {
                            put("api", request.getAPI_NAME()+"");
                            put("request", JSON.toJSONString(request.toRequestMap())+"");
                        }

                        if (e != null) {
                            put("exception", MessageLog.getStackTrace(e));
                        }

                        if(ext != null && !ext.isEmpty()) {
                            this.putAll(ext);
                        }
                    }
                });

                MessageMonitor.submitRTError(rtExceptionInfo);
            }
        });
    }
}
