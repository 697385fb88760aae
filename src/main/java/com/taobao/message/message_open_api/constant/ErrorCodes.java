package com.taobao.message.message_open_api.constant;

/**
 * Error codes of the open API.
 */
public class ErrorCodes {
    /** a call failed without a code of its own */
    public static final String ERR_CODE_DEFAULT = "-1";
    /** no command of that name is registered */
    public static final String ERR_CODE_API_NOT_FOUND = "-2";
    /** the data SDK answered without data */
    public static final String ERR_CODE_RESULT_NULL = "-3";
}
