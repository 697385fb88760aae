/*
 * Kinds of behavior a fatigue rule counts; exposure is the only one.
 */
package com.taobao.message.x.decoration.inputmenu.fatigue.model

import java.io.Serializable

enum class FatiguePeriodBehavior: Serializable {
    EXPOSURE // 曝光次数
}
