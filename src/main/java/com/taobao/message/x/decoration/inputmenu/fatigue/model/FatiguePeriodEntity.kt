/*
 * Entity scope for fatigue rules; CUSTOM is the only value defined.
 */
package com.taobao.message.x.decoration.inputmenu.fatigue.model

import java.io.Serializable

enum class FatiguePeriodEntity :Serializable{
    CUSTOM
}
