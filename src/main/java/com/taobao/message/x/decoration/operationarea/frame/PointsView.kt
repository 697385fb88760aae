/*
 * Draws a line of small dots: the first showCount in one colour and the remaining hideCount in
 * another. update stores both counts and triggers a redraw.
 */
package com.taobao.message.x.decoration.operationarea.frame

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.view.View
import com.taobao.message.uikit.util.DisplayUtil
import com.taobao.message.x.decoration.R

class PointsView(context: Context) : View(context) {

    private var hideCount:Int = 0
    private var showCount:Int = 0
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mOrientation = 1
    private val radius = DisplayUtil.dip2px(2f).toFloat()
    private val offset = radius * 4

    init {
        mPaint.style = Paint.Style.FILL
        mPaint.color = ContextCompat.getColor(context, R.color.G)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var startX = paddingLeft + radius
        var startY = paddingTop + radius


        // Each step moves the centre by four radii before drawing, so the first dot sits five
        // radii from the padding edge. With a 6-pixel radius, centres land 30, 54 and 78 pixels
        // below paddingTop. Orientation 1 stacks the dots downward; any other value runs them
        // across.
        for (index in 0 until (showCount + hideCount)) {
            if(index < showCount) {
                mPaint.color = ContextCompat.getColor(context, R.color.E)
            } else {
                mPaint.color = ContextCompat.getColor(context, R.color.G)
            }
            if(1 == mOrientation) {//vertical
                startY += offset
            } else {
                startX += offset
            }
            canvas.drawCircle(startX, startY, radius, mPaint)
        }
    }

    fun update(showCount:Int, hideCount:Int) {
        this.showCount = showCount
        this.hideCount = hideCount
        invalidate()
    }

}
