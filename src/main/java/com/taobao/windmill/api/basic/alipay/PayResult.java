/*
 * String codes and integer result types describing the outcome of an Alipay payment callback.
 */
package com.taobao.windmill.api.basic.alipay;

public class PayResult {

    public static final String ERROR_ALIPAY_CALLBACK_RESULT = "error_alipay_callback_result";
    public static final String FAIL_UNSUCCESS = "fail_unsuccess";
    public static final String ERROR_UNKNOWN_CALLBACK_ACTION = "error_alipay_callback_unknown_action";
    public static final String FAIL_PAY_PASSWORD_VALIDATE = "fail_pay_passwrd_validate";
    public static final String FAIL_JUMP_OTHER_URL = "fail_jump_other_url";
    public static final String RESULT_OK = "success";
    /**
     * Integer result types: 1 for success, -1 for error, 2 for failure.
     */
    public static final int RESULT_TYPE_SUCCESS = 1;
    public static final int RESULT_TYPE_ERROR = -1;
    public static final int RESULT_TYPE_FAIL = 2;
    /**
     * This field and the four after it lack static and final. They are package-private instance
     * fields, reachable only through a PayResult instance from code in the same package.
     */
    String FAIL_WAP_NEXT_URL = "fail_wap_h5_url";
    String ERROR_NO_PARAMS = "error_no_params";
    String ERROR_UNKNOWN = "error_unknown";
    String ERROR_WAP_NOT_BROADCAST = "error_wap_not_broadcast";
    String FAIL_BROADCAST_ALIPAY_RESULT = "fail_broadcast_alipay_result";
}
