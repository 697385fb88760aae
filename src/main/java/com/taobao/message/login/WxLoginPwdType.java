/*
 * Lists the login credential kinds with fixed integer codes 0 to 5. Two valueOf overloads build an
 * enum value from a raw int or from a WxConstant.WXPwdType, and both return default_type for
 * unmatched input.
 */
package com.taobao.message.login;

import com.alibaba.mobileim.common.WxConstant;

public enum WxLoginPwdType {
    default_type(0),
    local_token_login(1),
    mtop_token_login(2),
    havana_token_login(3),
    mtop_token_get(4),
    havana_token_get(5);
    private final int value;

    private WxLoginPwdType(int value){
        this.value = value;
    }

    public int getValue(){
        return this.value;
    }

    /**
     * The external numbering differs from this enum's: pwdType value 1 maps to mtop_token_login,
     * whose own value is 2. Value 3 maps to havana_token_login, and null or any other value gives
     * default_type.
     */
    public static WxLoginPwdType valueOf(WxConstant.WXPwdType pwdType){
        if(pwdType != null){
            switch (pwdType.getValue()){
                case 1:
                    return mtop_token_login;
                case 3:
                    return havana_token_login;
                default:
                    return default_type;
            }
        }
        return default_type;
    }

    /**
     * This is the inverse of getValue for 0 to 5. Any other code, such as -1 or 6, gives
     * default_type, so an unknown code read back comes out as 0.
     */
    public static WxLoginPwdType valueOf(int value){
        switch (value){
            case 0:
                return default_type;
            case 1:
                return local_token_login;
            case 2:
                return mtop_token_login;
            case 3:
                return havana_token_login;
            case 4:
                return mtop_token_get;
            case 5:
                return havana_token_get;
            default:
                return default_type;
        }
    }
}
