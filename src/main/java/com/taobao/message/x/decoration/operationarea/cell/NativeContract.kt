/*
 * Holds a view class or view instance with a width and height, both defaulting to WRAP_CONTENT.
 */
package com.taobao.message.x.decoration.operationarea.cell

import android.view.View
import android.view.ViewGroup

class NativeContract {

    class Props {
        var viewClazz : Class<out View>? = null
        var view :  View? = null
        var width : Int = ViewGroup.LayoutParams.WRAP_CONTENT
        var height : Int = ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
