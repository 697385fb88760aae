/*
 * String error codes carried in Result objects; ProtocolParser uses MESSAGE_PARSE_ERROR for every
 * parse failure.
 */
package com.taobao.message.ripple.base.procotol;

public class ErrorCode {
    public static final String NET_WORK_ERROR = "-10000";
    public static final String NOT_FIND_MESSAGE = "20000";
    public static final String MESSAGE_PARSE_ERROR = "20001";
}
