/*
 * A text label with an underline that marks selection. select paints the text in selectColor and
 * shows the underline; unSelect uses unSelectColor and hides the underline.
 */
package com.taobao.message.x.decoration.operationarea.frame

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.taobao.message.uikit.util.DisplayUtil

class BottomLineText(context: Context,
                     val text:String,
                     val selectColor:Int,
                     val unSelectColor:Int): LinearLayout(context) {

    val tv: TextView = TextView(context)
    val line: View = View(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // INVISIBLE rather than GONE keeps the underline's space, so toggling selection does not
        // shift the layout.
        line.visibility = View.INVISIBLE
        line.setBackgroundColor(selectColor)
        tv.textSize = 15f
        tv.text = text
        tv.gravity = Gravity.CENTER
        // Adding the underline after tv has been laid out lets it take the text's measured width.
        tv.post {
            addView(line, LayoutParams(tv.width, DisplayUtil.dip2px(1f)).apply {
                topMargin = DisplayUtil.dip2px(2f)
            })
        }
        addView(tv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun select(){
        tv.setTextColor(selectColor)
        line.visibility = View.VISIBLE
    }
    fun unSelect(){
        tv.setTextColor(unSelectColor)
        line.visibility = View.INVISIBLE
    }

}
