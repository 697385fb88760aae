/*
 * Forwards a view component's runtime errors to the configured IRTExceptionHandler, tagging each
 * with the trace id "MDC_" plus a type and with the MDC error code. The type strings are the
 * RT_TYPE constants. When no handler is configured, the error is dropped without notice.
 */
package com.taobao.message.container.common.util;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.model.exception.MsgErrorCode;
import com.taobao.message.kit.model.exception.MsgRTExceptionInfo;
import com.taobao.message.kit.provider.IRTExceptionHandler;
import com.taobao.message.kit.util.MessageLog;

public class RTErrorUtil {


    public static void reportRTError(String vcType,Throwable throwable){
        IRTExceptionHandler handler = ConfigManager.getInstance().getRTExceptionHandler();
        if(handler != null){
            MsgRTExceptionInfo exceptionInfo = new MsgRTExceptionInfo();
            // A null throwable is still reported, only without a stack trace.
            if(throwable != null) {
                exceptionInfo.setmException(MessageLog.getStackTrace(throwable));
            }
            // Example: a vcType of "componentDidMount" gives the trace id "MDC_componentDidMount".
            exceptionInfo.setTraceId("MDC_"+vcType);
            exceptionInfo.setmErrCode(MsgErrorCode.MSG_ERROR_MDC);
            handler.onRTException(exceptionInfo);
        }
    }


    /**
     * Values for vcType: the base lifecycle stages, their "ext_" extension variants, and count
     * errors.
     */
    public static class RT_TYPE {
        /**
         * vc的生命周期
         */
        public static final String TYPE_LIFECYCLE_WILL_MOUNT = "componentWillMount";
        public static final String TYPE_LIFECYCLE_DID_MOUNT = "componentDidMount";

        public static final String TYPE_LIFECYCLE_UN_MOUNT = "componentUnMount";

        /**
         * vc生命周期扩展
         */
        public static final String TYPE_EXT_LIFECYCLE_WILL_MOUNT = "ext_componentWillMount";
        public static final String TYPE_EXT_LIFECYCLE_DID_MOUNT = "ext_componentDidMount";
        public static final String TYPE_EXT_LIFECYCLE_UN_MOUNT = "ext_componentUnMount";
        /**
         * vc计数错误
         */
        public static final String TYPE_COUNT_ERROR = "count_error";

    }
}
