/*
 * Colors a full-link log when the infos entry of its tileExt is a list holding a FullLinkMsgInfo
 * whose extension has an isPrint key.
 */
package com.taobao.taobao.message.monitor.color

import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkMsgInfo
import com.taobao.taobao.message.monitor.model.FullLinkLog

class MessageFullLinkCustomColor : IFullLinkCustomColor {
    override fun isColored(param: FullLinkLog): Boolean {
        param.tileExt?.get("infos")?.let {
            if (it as? List<Any> != null) {
                // Elements are scanned in order, and the first one that is not a FullLinkMsgInfo
                // ends the check with false, even if a later element carries isPrint.
                it.forEach { infoObj ->
                        if (infoObj !is FullLinkMsgInfo) {
                            return false
                        }
                        if (infoObj.extension?.containsKey("isPrint") == true) {
                            return true
                        }
                    }
                return false
            }
        }
        return false
    }
}
