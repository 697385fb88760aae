/*
 * Holds login result codes with a lookup to localized error text, plus the online status values.
 * getErrorInfoByCode maps a subset of the LoginResult codes to string resources read from the
 * application that SysUtil provides, and gives an empty string for every other code.
 */
package com.alibaba.mobileim.account;

import com.alibaba.mobileim.wxlib.utils.SysUtil;

public class WxNetConstant {

    /**
     * The codes are plain ints. Most are positive, LOGON_OK is zero, and TIME_OUT,
     * INVALID_SSO_TOKEN, LOGOUT_BY_OTHER, INVALID_PARAM and FAIL_NEED_DEGRADE are negative.
     */
    public static class LoginResult {

        /**
         * 登陆成功结果码
         */
        public static final int LOGON_OK = 0;

        public static final int TIME_OUT = -2;

        public static final int INVALID_SSO_TOKEN = -3;

        public static final int LOGOUT_BY_OTHER = -5;

        public static final int INVALID_PARAM = -6;
        /**
         * 系统屏蔽
         */
        @Deprecated
        public static final int SYSTEM_BLOCK = 3;
        /**
         * 该用户已经被封（该号码被封）
         */
        public static final int LONG_ID_PROHIBITED = 8;
        /**
         * 该用户不存在（该号码不存在）
         */
        public static final int INVALID_WANGHAO = 9;

        /**
         * 不支持的用户
         */
        public static final int NOT_SUPPORT = 10;
        /**
         * 该用户尚未绑定淘宝账户
         */
        public static final int LONG_ID_NOT_BIND = 11;
        /**
         * 该用户已经绑定淘宝账户
         */
        public static final int LONG_ID_BINDED = 12;
        /**
         * 该卖家已经被封
         */
        public static final int WANGHAO_PROHIBITED = 7;

        public static final int CBU_ID_DISABLED = 16;

        //sso令牌失效
        public static final int TRUST_TOKEN_EXPIRED = 18;

        //子账号到期
        public static final int CHILD_ACCOUNT_EXPIRED = 21;

        //子账号被暂停
        public static final int CHILD_ACCOUNT_PAUSED = 23;

        //子账号被停用
        public static final int CHILD_ACCOUNT_STOP = 22;

        /**
         * 无法连接服务器 错误结果码
         */
        public static final int INVALID_SERVER = 6;


        /**
         * 登录信息有误
         */
        public static final int INVALID_PWD = 2;
        /**
         * 该用户不存在
         */
        public static final int INVALID_USER = 1;

        public static final int FAIL_NEED_DEGRADE = -1001;//需要降级处理

        public static final int FAIL_UNKNOWN = 0xfe;//0xfe == 254

        public static final int OLD_VERSION = 34;

        public static final int NOT_FIT_SERVER = 37;

        public static final int TOKEN_INVALID = 0x4e;//0x4e == 78

        public static final int SSO_TOKEN_INVALID_PARAMETER = 128;

        /**
         * Each matched case reads a string resource, so the application from SysUtil must be
         * available. For example, 2 (INVALID_PWD) returns the password-error text and 0xfe returns
         * the unknown-failure text.
         */
        public static String getErrorInfoByCode(int errorCode) {
            switch (errorCode) {
                case LoginResult.INVALID_PWD:
                    return SysUtil.getApplication().getString(R.string.aliyw_common_password_error);
                case LoginResult.FAIL_UNKNOWN:
                    return SysUtil.getApplication().getString(R.string.wxsdk_logon_fail_unknown);
                case LoginResult.INVALID_USER:
                    return SysUtil.getApplication().getString(R.string.aliyw_common_user_not_exit);
                case LoginResult.INVALID_SERVER:
                    return SysUtil.getApplication().getString(R.string.wxsdk_logon_fail_invalidserver);
                case LoginResult.WANGHAO_PROHIBITED:
                    return SysUtil.getApplication().getString(R.string.wxsdk_logon_fail_wanghao_prohibited);
                case LoginResult.LONG_ID_PROHIBITED:
                    return SysUtil.getApplication().getString(R.string.wxsdk_logon_fail_longid_prohibited);
                case LoginResult.INVALID_WANGHAO:
                    return SysUtil.getApplication().getString(R.string.wxsdk_logon_fail_invalid_wanghao);
                case LoginResult.NOT_SUPPORT:
                    return SysUtil.getApplication().getString(R.string.wxsdk_logon_fail_not_support);
                case LoginResult.TOKEN_INVALID:
                    return SysUtil.getApplication().getString(R.string.wxsdk_login_fail_token_invalid);
                case LoginResult.TIME_OUT:
                    return SysUtil.getApplication().getString(R.string.aliyw_common_login_overtime);
                case LoginResult.SSO_TOKEN_INVALID_PARAMETER:
                    return SysUtil.getApplication().getString(R.string.wxsdk_logon_fail_ssotoken_invalid_parameter);
                case LoginResult.INVALID_SSO_TOKEN:
                    return SysUtil.getApplication().getString(R.string.wxsdk_login_fail_invalidsso);
                case LoginResult.INVALID_PARAM:
                    return SysUtil.getApplication().getString(R.string.aliyw_common_login_param_error);
                case LoginResult.LOGOUT_BY_OTHER:
                    return SysUtil.getApplication().getString(R.string.wxsdk_logout_by_other);
                case LoginResult.OLD_VERSION:
                    return SysUtil.getApplication().getString(R.string.wxsdk_logon_fail_old_version);
                case LoginResult.NOT_FIT_SERVER:
                    return SysUtil.getApplication().getString(R.string.wxsdk_logon_fail_not_fit_server);
                case LoginResult.TRUST_TOKEN_EXPIRED:
                    return SysUtil.getApplication().getString(R.string.wxsdk_logon_fail_trusttoken_expired);
                // SYSTEM_BLOCK is deprecated but still maps to its own message here.
                case LoginResult.SYSTEM_BLOCK:
                    return SysUtil.getApplication().getString(R.string.wxsdk_logon_fail_sysblock);
            }
            // Codes without a case fall through to an empty string: LOGON_OK, FAIL_NEED_DEGRADE,
            // CBU_ID_DISABLED, LONG_ID_NOT_BIND, LONG_ID_BINDED and the child-account codes 21 to
            // 23.
            return "";
        }
    }
    
   
    /**
     * 上线状态
     */
    public interface OnLineStatus {

        /**
         * 离线
         */
        int OFFLINE = 0;
        /**
         * 在线
         */
        int ONLINE = 1;
        /**
         * 隐身
         */
        int STEALTH = 2;

    }

}
