/*
 * Shows a two-part tooltip above an anchor view after a delay: an arrow image and a text bubble,
 * each in its own PopupWindow, stacked so the bubble sits on top of the arrow. showTips posts the
 * work to the UI handler. That task does nothing if either activity is finishing; otherwise it
 * shows both popups and posts a second task that dismisses them after tipsShowTime. The
 * tipIsDismiss flag is shared between that timed task and the bubble's dismiss listener, so a
 * bubble closed earlier is not dismissed again.
 */
package com.taobao.message.x.decoration.kit

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.taobao.message.kit.util.UIHandler
import com.taobao.message.uikit.util.DisplayUtil
import com.taobao.message.x.decoration.R

class TipsWindow(
    private val context: Activity,
    private val attachView: View,
    private val tips: String,
    private val tipsShowTime: Long,
    private val tipsDelayShowTime: Long = 1000
) {

    /**
     * Set to true when the text bubble is dismissed by any means, such as an outside touch; the
     * timed task reads it on a later handler turn.
     */
    @Volatile
    private var tipIsDismiss = false

    /**
     * The callback runs only after both popups are shown; it never runs when the delayed task
     * returns early for a finishing activity.
     */
    fun showTips(callback: (() -> Unit)?) {
        UIHandler.postDelayed(object : Runnable {
            override fun run() {
                if (context.isFinishing) {
                    return
                }

                // The anchor can belong to a different activity than context, so both are checked.
                if (attachView.context is Activity && (attachView.context as Activity).isFinishing) {
                    return
                }

                // show tips arrow
                val tipsArrow = ImageView(context)
                tipsArrow.setImageDrawable(
                    context.resources
                        .getDrawable(R.drawable.input_menu_tip_arrow_bg)
                )
                val popupWindow1 =
                    PopupWindow(
                        tipsArrow,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                popupWindow1.isOutsideTouchable = true
                popupWindow1.setBackgroundDrawable(ColorDrawable())
                // Measuring with zero specs (unspecified) gives the arrow its natural size before
                // it is shown, which the offsets below need.
                popupWindow1.contentView.measure(0, 0)
                // showAsDropDown places the popup under the anchor, so the negative y offset lifts
                // it above: with an anchor of 100x40px and an arrow of 20x10px, x = 40 centers it
                // and y = -40 - 10 - 5dp.
                popupWindow1.showAsDropDown(
                    attachView,
                    (attachView.measuredWidth - tipsArrow.measuredWidth) / 2,
                    -attachView.measuredHeight - tipsArrow.measuredHeight - DisplayUtil.dip2px(
                        context,
                        5f
                    )
                )

                // show tips view
                val tipView =
                    LayoutInflater.from(context).inflate(R.layout.input_menu_tip_view, null, false)
                val tipTextView = tipView.findViewById(R.id.text) as TextView
                tipTextView.text = tips
                val popupWindow2 =
                    PopupWindow(
                        tipView,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                popupWindow2.isOutsideTouchable = true
                popupWindow2.setBackgroundDrawable(ColorDrawable())
                popupWindow2.contentView.measure(0, 0)
                // The bubble is also lifted by its own height, so it ends just above the arrow.
                popupWindow2.showAsDropDown(
                    attachView,
                    (attachView.measuredWidth - tipView.measuredWidth) / 2,
                    -attachView.measuredHeight - tipsArrow.measuredHeight - tipView.measuredHeight - DisplayUtil.dip2px(
                        context,
                        5f
                    )
                )

                // Reset before arming the timer, so a dismissal from an earlier call does not
                // suppress this one.
                tipIsDismiss = false

                // delay dismiss tips
                UIHandler.postDelayed(object : Runnable {
                    override fun run() {
                        // Both popups are dismissed together here, while the guard reads only the
                        // bubble's flag.
                        if (!tipIsDismiss && !context.isFinishing) {
                            popupWindow1.dismiss()
                            popupWindow2.dismiss()
                        }
                    }
                }, tipsShowTime)

                popupWindow2.setOnDismissListener(object : PopupWindow.OnDismissListener {
                    override fun onDismiss() {
                        tipIsDismiss = true
                    }
                })

                callback?.invoke()
            }
        }, tipsDelayShowTime)
    }

}
