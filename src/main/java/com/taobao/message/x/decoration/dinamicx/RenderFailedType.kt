/*
 * A two-valued enum naming the stage at which a render failed.
 */
package com.taobao.message.x.decoration.dinamicx

/**
 * DinamicX渲染失败的类型
 */
enum class RenderFailedType {
    FAILED_WHEN_MOUNT, //挂载时渲染失败
    FAILED_WHEN_RECEIVE_PROPS, //接收新数据时渲染失败
}
