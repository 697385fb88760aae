/*
 * Keeps forwarding settings in two SharedPreferences files: one named after the current account's
 * userId, holding group mode, identity and group info, and one shared file holding only the
 * logged-out flag. Group info is stored as a fastjson string of GroupInfo and read back as a
 * name/description pair.
 */
package com.daldafen.lite.module.forwarding.data

import android.content.Context
import com.alibaba.fastjson.JSON
import com.daldafen.lite.module.account.api.IAccountService
import com.daldafen.lite.module.core.boot.ServiceManager
import com.daldafen.lite.module.forwarding.mtop.GroupInfo

class UserForwardSharedPreference(context: Context) {
    
    /**
     * Must stay declared above userPrefs, because buildPrefsName runs during property
     * initialization and reads it; declared lower, it would be read before it is set.
     */
    private val configName = "user_forward_config"
    
    /**
     * The per-user file is picked once, at construction: userId 123 gives user_forward_config_123,
     * so a later account change needs a new instance.
     */
    private val userPrefs = context.getSharedPreferences(buildPrefsName(), Context.MODE_PRIVATE)
    private val loginPrefs = context.getSharedPreferences(configName, Context.MODE_PRIVATE)
    
    private fun buildPrefsName(): String {
        val accountService = ServiceManager.getService(IAccountService::class.java)
        return configName + "_" + accountService.userId
    }
    
    fun setGroupMode(isGroupMode: Boolean) {
        userPrefs.edit().putBoolean("IsGroupMode", isGroupMode).apply()
    }
    
    fun getUserIdentity(): String? {
        return userPrefs.getString("UserIdentity", "")
    }
    
    fun isGroupMode(): Boolean {
        return userPrefs.getBoolean("IsGroupMode", false)
    }
    
    fun isLoggedOut(): Boolean {
        // Defaults to true, so a device that never called markLoggedIn counts as logged out.
        return loginPrefs.getBoolean("IsLoggedOut", true)
    }
    
    fun markLoggedIn() {
        loginPrefs.edit().putBoolean("IsLoggedOut", false).apply()
    }
    
    fun markLoggedOut() {
        loginPrefs.edit().putBoolean("IsLoggedOut", true).apply()
    }
    
    // 保存群信息
    fun saveGroupInfo(groupName: String, groupDesc: String) {
        val groupInfo = GroupInfo()
        groupInfo.name = groupName
        groupInfo.descr = groupDesc

        userPrefs.edit()
            .putString("GroupInfo", JSON.toJSONString(groupInfo))
            .apply()
    }

    // 解析群信息
    fun getGroupInfo(): Pair<String, String>? {
        userPrefs.getString("GroupInfo", null)?.let {
            val groupInfo = JSON.parseObject(it, GroupInfo::class.java)
            if (groupInfo != null) {
                return groupInfo.name to groupInfo.descr
            }
        }
        return null
    }
    
    fun saveSession(isGroupMode: Boolean, identity: String?, groupInfo: GroupInfo?) {
        val editor = userPrefs.edit()
        editor.putBoolean("IsGroupMode", isGroupMode)
        // A null identity removes the key, after which getUserIdentity returns the empty default.
        editor.putString("UserIdentity", identity)

        // 保存 groupInfo，如果非空
        groupInfo?.let {
            // A null groupInfo leaves any earlier stored GroupInfo in place.
            editor.putString("GroupInfo", JSON.toJSONString(groupInfo))
        }

        editor.apply()
    }
    
    companion object
}
