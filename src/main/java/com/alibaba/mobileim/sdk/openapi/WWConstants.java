/*
 * Integer command codes, where zero means unknown and real commands count up from one, plus the
 * string keys used with them.
 */
package com.alibaba.mobileim.sdk.openapi;

public interface WWConstants {
    int COMMAND_UNKNOWN = 0;

    /**
     * 向千牛应用发起认证请求
     */
    int COMMAND_SENDAUTH = 1;

    int COMMAND_SENDMESSAGE_TO_WW = 2;

    int COMMAND_GETMESSAGE_FROM_WW = 3;

    int COMMAND_SHOWMESSAGE_FROM_WW = 4;

    String WWAPI_COMMAND_TYPE = "wwapi_command_type";

    String WW_TOKEN_VALUE = "com.alibaba.mobileim.sdk.openapi.token";
}
