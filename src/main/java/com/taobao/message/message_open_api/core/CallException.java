package com.taobao.message.message_open_api.core;

import com.taobao.message.message_open_api.constant.ErrorCodes;

/**
 * The failure of an open API call: a code and a message for the caller.
 */
public class CallException extends Exception {
    public String errCode;
    public String errMsg;

    public CallException(String errMsg) {
        this(ErrorCodes.ERR_CODE_DEFAULT, errMsg);
    }

    public CallException(String errCode, String errMsg) {
        super(errCode + ":" + errMsg);
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}
