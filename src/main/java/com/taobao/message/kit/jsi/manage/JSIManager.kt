package com.taobao.message.kit.jsi.manage

/**
 * Error codes and messages reported through JSICallback.onFail.
 */
const val CODE_HANDLER_NOT_EXIST = "001"
const val CODE_EXCEPTION_HAPPEND = "002"
const val MSG_HANDLER_NOT_EXIST = "HANDLER_NOT_EXIST"
const val MSG_EXCEPTION_HAPPEND = "EXCEPTION_HAPPENED"
