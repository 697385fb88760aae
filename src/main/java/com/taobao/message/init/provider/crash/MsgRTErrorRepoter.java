/*
 * Builds a business-error record from a runtime message exception and sends it through the
 * BizErrorReporter. The record is tagged with the "MSG_ERROR" business type and content
 * aggregation, and the exception's error code, text, function point and extra parameters are
 * copied in. Any exception thrown while building or sending is caught and logged, so reporting
 * never propagates a failure to the caller.
 */
package com.taobao.message.init.provider.crash;

import android.content.Context;
import android.util.Log;

import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;
import com.taobao.message.kit.model.exception.MsgErrorCode;
import com.taobao.message.kit.model.exception.MsgRTExceptionInfo;

import java.util.HashMap;
import java.util.Map;

public class MsgRTErrorRepoter {
    private static String TAG = "MsgRTErrorRepoter";

    public static void sendMsgRtError(Context ctx , MsgRTExceptionInfo exceptionInfo){

        // A null exception info produces no report and no log line, so callers may pass what they
        // received unchecked.
        if (exceptionInfo == null){
            return;
        }

        try {
            BizErrorModule bizErrorModule = new BizErrorModule();
            bizErrorModule.aggregationType = AggregationType.CONTENT;
            bizErrorModule.businessType = "MSG_ERROR";
            StringBuilder builder = new StringBuilder(exceptionInfo.getTraceId());
            MsgErrorCode errorCode = exceptionInfo.getmErrCode();
            // exceptionCode is only filled when an error code exists; otherwise it keeps the
            // module's default.
            if(errorCode != null){
                bizErrorModule.exceptionCode = builder.append(errorCode.getErrorCode()).toString();
                bizErrorModule.exceptionDetail = errorCode.toString();
            }
            // With no error code, exceptionId is left null instead of skipping the assignment.
            bizErrorModule.exceptionId = errorCode != null ? errorCode.getErrorCode() : null;
            bizErrorModule.exceptionDetail = exceptionInfo.getmException();
            bizErrorModule.exceptionVersion = "1.0.0.0";
            bizErrorModule.thread = Thread.currentThread();
            bizErrorModule.throwable = null;
            // Extra arguments are added only when their source value is non-null. The extension
            // map is merged last, so an extension entry named "MsgErrorCode", "MsgException" or
            // "functionPoint" replaces the value set above.
            Map<String,Object> args = new HashMap<>();
            if (errorCode != null){
                args.put("MsgErrorCode",errorCode.toString());
            }
            String exceptionString = exceptionInfo.getmException();
            if (exceptionString != null){
                args.put("MsgException",exceptionString);
            }
            String functionString = exceptionInfo.getmFunction();
            if (functionString != null){
                args.put("functionPoint",functionString);
            }
            Map<String,String> ext = exceptionInfo.getmExtParams();
            if (ext != null && !ext.isEmpty()){
                args.putAll(ext);
            }
            bizErrorModule.exceptionArgs = args;
            BizErrorReporter.getInstance().send(ctx,bizErrorModule);
        }catch (Exception e){
            Log.e(TAG,e.getMessage());
        }


    }
}
