/*
 * Pairs the identifier with the userId parsed from page input.
 */
package com.taobao.message.chat.page.base

data class UserInfo (
        var identifier: String,
        var userId:String
)
