/*
 * Carries a DinamicX template id and JSON biz data, plus a visibility code taken from the
 * companion constants.
 */
package com.taobao.message.x.decoration.resource

import com.alibaba.fastjson.JSONObject
import com.taobao.message.container.common.mvp.BaseState

class ResourceAllocationState : BaseState {
    var templateId: Int
    var bizData: JSONObject
    val visible: Int

    /**
     * The visibility-only constructor fills in template id -1 and an empty JSONObject.
     */
    internal constructor(visible: Int) : this(-1, JSONObject(), visible)

    internal constructor(templateId: Int, bizData: JSONObject, visible: Int = VISIBLE) : super() {
        this.templateId = templateId
        this.bizData = bizData
        this.visible = visible
    }

    companion object {
        const val VISIBLE = 0
        const val INVISIBLE = 1
        const val INVISIBLE_WITH_ANIMATION = 2
    }
}
