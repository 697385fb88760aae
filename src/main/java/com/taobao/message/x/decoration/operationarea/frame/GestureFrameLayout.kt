/*
 * Watches touches on their way to its children and reports the vertical travel between press and
 * release as up, down or click to one listener.
 */
package com.taobao.message.x.decoration.operationarea.frame

import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.math.abs

class GestureFrameLayout(context: Context) : FrameLayout(context) {

    private var gestureListener:((String) -> Unit)? = null

    private var dY:Float = 0f

    companion object {
        const val TYPE_DOWN = "down"
        const val TYPE_UP = "up"
        const val TYPE_CLICK = "click"
    }

    fun setOnGestureInvokeListener(l:(String) -> Unit) {
        gestureListener = l
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {

        when(event.action) {
            MotionEvent.ACTION_DOWN -> {
                dY = event.rawY
            }
            // Distances are raw pixels. Pressing at 400 and releasing at 320 gives -80, reported
            // as up; 400 to 410 gives click; a 30-pixel move reports nothing.
            MotionEvent.ACTION_UP -> {
                val dis = event.rawY - dY
                if(abs(dis) > 50) {
                    gestureListener?.invoke(if(dis < 0) TYPE_UP else TYPE_DOWN)
                } else if(abs(dis) < 15){
                    gestureListener?.invoke(TYPE_CLICK)
                }
            }
        }
        return super.onInterceptTouchEvent(event)
    }

}
