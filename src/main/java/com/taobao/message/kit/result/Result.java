/*
 * The outcome of an operation, made through the two obtain factories. The one-argument form marks
 * success with data; the three-argument form marks failure with a code, a message and optional
 * data. There are no setters.
 */
package com.taobao.message.kit.result;

/**
 * 处理结果：成功时带数据，失败时带错误码和错误说明（数据可为空）。
 */
public class Result<T> {

    private boolean success;

    private String errorCode;

    private String errorMsg;

    private T data;

    public static <T> Result<T> obtain(T data) {
        Result<T> result = new Result<>();
        result.success = true;
        result.data = data;
        return result;
    }

    /**
     * Always marks failure, even when errorCode is null.
     */
    public static <T> Result<T> obtain(String errorCode, String errorMsg, T data) {
        Result<T> result = new Result<>();
        result.success = false;
        result.errorCode = errorCode;
        result.errorMsg = errorMsg;
        result.data = data;
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getData() {
        return data;
    }
}
