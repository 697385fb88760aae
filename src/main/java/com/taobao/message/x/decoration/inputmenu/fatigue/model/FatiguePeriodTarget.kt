/*
 * Whom a fatigue rule applies to; USER is the only value.
 */
package com.taobao.message.x.decoration.inputmenu.fatigue.model

import java.io.Serializable

enum class FatiguePeriodTarget :Serializable{
    USER
}
