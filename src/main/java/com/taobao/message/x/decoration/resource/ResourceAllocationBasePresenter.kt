/*
 * Defines the autoHide key string and an auto-hide time of 5000 as a Long.
 */
package com.taobao.message.x.decoration.resource

const val KEY_AUTO_HIDE = "autoHide"
const val TIME_AUTO_HIDE = 5000L
