/*
 * Maps gateway and local error codes to user-facing message resources, looked up by their code
 * string.
 */
package com.daldafen.lite.core.net.gateway;

import com.daldafen.lite.core.net.appinfo.AppContext;
import com.daldafen.lite.module.net.R;

public enum ErrorType {
    //网络超时
    LOCAL_NETWORK_TIMEOUT("local_1", R.string.net_error_type_network_connection_timed_out_please_check),
    //网络未连接
    LOCAL_NETWORK_IO("local_2", R.string.net_error_type_network_connection_error_please_check_network),
    //登录过期
    USESSION_EXPIRE("913", R.string.net_error_type_login_session_expired),
    //登录过期
    TOP_SESSION_EXPIRE("902", R.string.net_error_type_top_session_key_expired),
    //登录降级
    LOGIN_DOWNGRADE("105", R.string.net_error_type_login_downgrade_please_try_again_later),
    EXCEPTION("EXCEPTION", R.string.net_error_type_unknown_exception_please_try_again_later),
    UNKNOWN("UNKNOWN", R.string.net_error_type_unknown_error_please_try_again_later);

    /**
     * Scans the constants in declaration order and returns the first whose code equals the
     * argument, so "913" gives USESSION_EXPIRE; any unmatched code, null included, gives UNKNOWN
     * rather than null.
     */
    public static ErrorType valueOfErrFullCode(String code) {
        for (ErrorType type : values()) {
            if (type.errFullCode == null ? code == null : type.errFullCode.equals(code)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    private ErrorType(String errFullCode, int msgRes) {
        this.errFullCode = errFullCode;
        this.msgRes = msgRes;
    }

    public String getErrFullCode() {
        return errFullCode;
    }


    /**
     * Resolves the string resource on every call through AppContext's Context, so the app context
     * service must be reachable at that moment.
     */
    public String getMsg() {
        return AppContext.getContext().getString(msgRes);
    }

    public String errFullCode;

    private int msgRes;
}
