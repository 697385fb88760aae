/*
 * A pluggable rule that decides whether one full-link log is colored.
 */
package com.taobao.taobao.message.monitor.color

import com.taobao.taobao.message.monitor.model.FullLinkLog

interface IFullLinkCustomColor {
    fun isColored(param: FullLinkLog): Boolean
}
