/*
 * Fixed string codes marking JSI render failure, start and success.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter.jsi

const val JSI_RENDER_FAIL = "100"
const val JSI_RENDER_START = "101"
const val JSI_RENDER_SUCCESS = "102"
