/*
 * A coloring strategy that marks every full-link log as colored, unconditionally.
 */
package com.taobao.taobao.message.monitor.color

import com.taobao.taobao.message.monitor.model.FullLinkLog

class ALLColorStrategy : IFullLinkCustomColor {
    override fun isColored(param: FullLinkLog): Boolean {
        return true
    }
}
