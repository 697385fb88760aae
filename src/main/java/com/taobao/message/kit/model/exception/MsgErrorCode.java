/*
 * Lists the error codes used when runtime errors are reported. Each constant carries a code
 * string, spelled the same as its name, and a Chinese description for people to read.
 */
package com.taobao.message.kit.model.exception;

/**
 * 运行时错误上报的错误码。
 */
public enum MsgErrorCode {
    MSG_ERROR_CONVERSATION_DB("MSG_ERROR_CONVERSATION_DB", "会话数据库读写失败"),
    MSG_ERROR_MESSAGE_DB("MSG_ERROR_MESSAGE_DB", "消息数据库读写失败"),
    MSG_ERROR_FEED_BACK_ERR("MSG_ERROR_FEED_BACK_ERR", "用户反馈的错误"),
    MSG_ERROR_MDC("MSG_ERROR_MDC", "MDC 容器错误"),
    MSG_ERROR_MSG_RENDER_DEGRADE("MSG_ERROR_MSG_RENDER_DEGRADE", "消息渲染降级"),
    MSG_ERROR_REBASE_DIFF_BIZTYPE_FIX("MSG_ERROR_REBASE_DIFF_BIZTYPE_FIX", "rebase 时修正不一致的 bizType"),
    MSG_ERR_COUNT_MONITOR("MSG_ERR_COUNT_MONITOR", "计数监控告警"),
    MSG_ERR_MONITOR_TERMINATOR("MSG_ERR_MONITOR_TERMINATOR", "监控终止"),
    MSG_ERR_REBASE_CONVERSION("MSG_ERR_REBASE_CONVERSION", "会话 rebase 失败"),
    MSG_ERR_REBASE_FAILED_CONVERSION("MSG_ERR_REBASE_FAILED_CONVERSION", "会话 rebase 重试用尽"),
    MSG_ERR_REBASE_RELATION("MSG_ERR_REBASE_RELATION", "关系 rebase 失败"),
    MSG_ERR_WW_MSG_SEND("MSG_ERR_WW_MSG_SEND", "旺旺消息发送失败");

    /**
     * Stored apart from name(), so renaming a constant leaves the reported code unchanged unless
     * this string is edited too.
     */
    private final String errorCode;
    /**
     * A description for people, not a lookup key.
     */
    private final String errorMsg;

    MsgErrorCode(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
