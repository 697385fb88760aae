/*
 * Bundles the gallery component's contract: two event name strings, a component interface exposing
 * a NAME constant, a string-backed State and mutable Props.
 */
package com.taobao.message.chat.api.component.gallery

import com.taobao.message.container.common.component.IComponentized
import com.taobao.message.container.common.mvp.BaseState
import com.taobao.messagesdkwrapper.messagesdk.model.Target

class ContractGallery {

    object Event{
        const val ON_GALLERY_ITEM_CLICK = "event.message.gallery.item.click"
        const val ON_GALLERY_PULL_DOWN_TO_LOAD = "event.message.gallery.pull.down.load"
    }

    interface IGallery : IComponentized<Props> {

        companion object {
            const val NAME = "component.message.gallery"
        }
    }

    /**
     * Writes the constructor string into the inherited state field during init, so the value is
     * already set when the caller receives the object.
     */
    class State(state : String) : BaseState() {
         init {
             this.state = state
        }
    }

    class Props {
        var target: Target? = null
        var ccode : String? = null
        var bizType : Int = 0
        var imageDefaultRedId = 0
    }

}
