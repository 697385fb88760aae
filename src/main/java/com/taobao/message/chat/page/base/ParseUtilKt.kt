/*
 * The key read from both the bundle and the URI query.
 */
package com.taobao.message.chat.page.base

const val KEY_SELF_USERID = "userId"
