/*
 * Numeric result codes for ucc operations, each being the base plus a fixed offset.
 */
package com.taobao.windmill.api.alibaba.ucc;

public interface UccResultCode {
    /**
     * For example, init failure is 1100 + 1 = 1101 and system error is 1100 + 99 = 1199.
     */
    int UCC_RESULT_BASE=1100;

    int UCC_ERROR_INIT_FAIL=UCC_RESULT_BASE+1;
    int UCC_ERROR_TRUST_LOGIN_FAIL=UCC_RESULT_BASE+5;

    int UCC_ERROR_BIND_FAIL=UCC_RESULT_BASE+7;

    int UCC_ERROR_PARAM_IS_NULL=UCC_RESULT_BASE+8;


    int UCC_ERROR_USER_TOKEN_IS_NULL=UCC_RESULT_BASE+9;
    int UCC_ERROR_UNBIND_FAIL=UCC_RESULT_BASE+21;


    int UCC_ERROR_SYSTEM_ERROR=UCC_RESULT_BASE+99;

}
