/*
 * Shows a full-image promotion dialog at most once per user. The constructor inflates the layout,
 * loads a remote image into it and sets a centred window with a transparent background. show
 * checks and sets the per-user flag in HomepageSharedPreference before it displays anything. The
 * inflated view is attached only after super.show() has run. Tapping the image dismisses the
 * dialog.
 */
package com.daldafen.lite.module.biz.homepage.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatImageView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View

import com.daldafen.lite.core.image.library.IImageService
import com.daldafen.lite.module.biz.homepage.R
import com.daldafen.lite.module.biz.homepage.data.HomepageSharedPreference
import com.daldafen.lite.module.core.boot.ServiceManager

class GroupLeadPromotionDialog(context: Context) : AlertDialog(context, R.style.GroupPromotionDialog) {

    private val dialogView: View
    private val sp: HomepageSharedPreference

    init {
        dialogView = LayoutInflater.from(context)
            .inflate(R.layout.layout_upgrade_group_lead_dialog, null)

        sp = HomepageSharedPreference(context)

        val ivImage = dialogView.findViewById<AppCompatImageView>(R.id.ivImage)
        // If the layout has no ivImage, no image is loaded and no tap-to-dismiss listener is set.
        if (ivImage != null) {
            ivImage.setOnClickListener { v: View? -> this@GroupLeadPromotionDialog.dismiss() }

            ServiceManager.b(IImageService::class.java)
                .loadImage(DIALOG_IMAGE, ivImage)
        }

        // 设置对话框样式
        window?.setGravity(Gravity.CENTER)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private companion object {
        const val DIALOG_IMAGE =
            "https://cdn.example/imgextra/group_lead_promotion_dialog.png"
    }

    // 每个用户只展示一次
    override fun show() {
        // Once the flag is set, later show calls do nothing, including calls on new instances for
        // the same user.
        if (!sp.hasShownGroupPromotionDialog()) {
            // The flag is written before display, so even an instantly dismissed dialog never
            // returns for this user.
            sp.markGroupPromotionDialogShown()
            super.show()
            // The view is set after super.show(), once AlertDialog has built its own layout in
            // onCreate, so the inflated view replaces that layout.
            setContentView(dialogView)
        }
    }
}
