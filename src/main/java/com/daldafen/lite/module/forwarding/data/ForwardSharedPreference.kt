/*
 * Persists a single forwarding setting, the group-mode flag, in a private SharedPreferences file.
 * Reads default to false when the flag is unset. Writes use apply, so they return before reaching
 * disk, and clear wipes every key in that file.
 */
package com.daldafen.lite.module.forwarding.data

import android.content.Context

class ForwardSharedPreference(context: Context) {
    private val preferences = context.getSharedPreferences(PREFERENCE_FORWARD_CONFIG_NAME, Context.MODE_PRIVATE)

    fun setGroupMode(isGroupMode: Boolean) {
        preferences.edit().putBoolean(IS_GROUP_MODE, isGroupMode).apply()
    }

    fun isGroupMode(): Boolean {
        return preferences.getBoolean(IS_GROUP_MODE, false)
    }

    fun clear() {
        preferences.edit().clear().apply()
    }

    private companion object {
        private const val PREFERENCE_FORWARD_CONFIG_NAME = "forward_config"

        private const val IS_GROUP_MODE = "IsGroupMode"
    }
}
