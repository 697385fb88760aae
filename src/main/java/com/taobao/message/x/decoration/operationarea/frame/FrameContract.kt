/*
 * Holds the resource container's props, the names of the tab-click and sub-container-scroll
 * events, and the update entry point.
 */
package com.taobao.message.x.decoration.operationarea.frame

class FrameContract {

    class Props {
        var url:String? = null
    }

    class Event {
        companion object {
            const val EVENT_TAB_CLICK = "event.resourceContainer.tab.clicked"
            const val EVENT_TAB_CONTAINER_SCROLLED = "event.resourceContainer.subContainer.scrolled"
        }
    }

    interface Interface {
        fun update(url:String, type:String)
    }

}
