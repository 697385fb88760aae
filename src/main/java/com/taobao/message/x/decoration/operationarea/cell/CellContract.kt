/*
 * Holds the shared vocabulary of a resource cell: the event names it reports for render completion
 * and clicks, the renderer type strings, and Props, a mutable bag of ids, data and models that
 * describe one cell.
 */
package com.taobao.message.x.decoration.operationarea.cell

import com.alibaba.fastjson.JSONObject
import com.taobao.message.x.decoration.operationarea.model.ResourceVO
import com.taobao.message.x.decoration.operationarea.model.TemplateVO

class CellContract {

    class Event {
        companion object {
            const val EVENT_RENDER_RESULT  = "event.resourceContainer.component.renderFinished"
            const val EVENT_ITEM_CLICKED  = "event.resourceContainer.component.clicked"
        }
    }

    class Types {
        companion object {
            val NATIVE = "native"
            val WEEX = "weex"
            val MINIAPP = "miniapp"
            val DX = "dinamicx"
        }
    }

    class Props {
        var resId: String? = null
        var tplId: String? = null
        /**
         * Cells render as weex unless a caller picks another type.
         */
        var type: String = Types.WEEX
        var data: JSONObject? = null
        var tplInfo: TemplateVO? = null
        var vo: ResourceVO? = null
    }

}
