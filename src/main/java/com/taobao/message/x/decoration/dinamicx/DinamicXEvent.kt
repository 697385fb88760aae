/*
 * Carries one DinamicX event type with its optional engine event and arguments.
 */
package com.taobao.message.x.decoration.dinamicx

import com.taobao.android.dinamicx.expression.event.DXEvent

data class DinamicXEvent(val eventType: String, val event: DXEvent?, val args: Array<Any>?)
