/*
 * Keeps a per-user flag that records whether the group promotion dialog has been shown, in a
 * private SharedPreferences file whose name carries the current user id. The file name is fixed
 * when the instance is built, so an instance created before the user changes keeps reading the
 * earlier user's file.
 */
package com.daldafen.lite.module.biz.homepage.data

import android.content.Context
import android.content.SharedPreferences

import com.daldafen.lite.module.account.api.IAccountService
import com.daldafen.lite.module.core.boot.ServiceManager

class HomepageSharedPreference(context: Context) {

    private companion object {
        private const val KEY_HAS_SHOWN_GROUP_PROMOTION_DIALOG = "HAS_SHOWN_GROUP_PROMOTION_DIALOG"
    }

    // 按用户区分的配置文件名
    private fun createPrefsName(): String {
       // The user id is appended as text, so an id of 42 gives the file homepage_config_42.
       return "homepage_config_"+ServiceManager.b(IAccountService::class.java).getUserId()
    }

    private val prefs: SharedPreferences =
        context.getSharedPreferences(createPrefsName(), Context.MODE_PRIVATE)

    fun hasShownGroupPromotionDialog(): Boolean {
        return prefs.getBoolean(KEY_HAS_SHOWN_GROUP_PROMOTION_DIALOG, false)
    }

    fun markGroupPromotionDialogShown() {
        prefs.edit().putBoolean(KEY_HAS_SHOWN_GROUP_PROMOTION_DIALOG, true).apply()
    }
}
