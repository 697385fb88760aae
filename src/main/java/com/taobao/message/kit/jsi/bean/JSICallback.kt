/*
 * Generic result callback: onSuccess carries a value, onFail carries a code and a message.
 */
package com.taobao.message.kit.jsi.bean

interface  JSICallback <T> {
    fun onSuccess (data: T)
    fun onFail(code: String, msg: String)
}
