/*
 * Periods whose calendar index decides when a fatigue counter restarts.
 */
package com.taobao.message.x.decoration.inputmenu.fatigue.model

import java.io.Serializable

enum class FatiguePeriodType : Serializable {
    MINUTE,
    DAY,
    WEEK,
    MONTH
}
