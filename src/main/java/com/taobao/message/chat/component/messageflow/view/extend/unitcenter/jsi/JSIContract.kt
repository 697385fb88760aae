/*
 * Groups a render entity holding a url and data string, props that wrap one with their own
 * separate url and extras, and an interface that renders the entity.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter.jsi

import java.util.LinkedHashMap

/**
 * function:jsi组件
 */
class JSIContract {
    /**
     * 渲染实体
     */
    class JSVO (url: String) {
        var url: String
        var data = ""

        init {
            this.url = url
        }
    }

    /**
     * 组件入参
     */
    class JSProps(jsVO: JSVO, url: String) {
        var jsVO: JSVO
        var url: String
        var data: String = ""
        /**
         * LinkedHashMap keeps ext entries in insertion order.
         */
        var ext: MutableMap<String, String> = LinkedHashMap()
        var cacheTime = 0

        init {
            this.jsVO = jsVO
            this.url = url
        }
    }

    interface Interface {
        fun render(vo: JSVO)
    }
}
