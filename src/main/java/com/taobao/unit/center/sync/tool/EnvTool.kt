package com.taobao.unit.center.sync.tool

import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.SharedPreferencesUtil

/**
 * Whether the server environment (Env.getType(): online, pre, daily) changed since the value kept
 * under a key; a change is kept and told to the callback with the new and the old environment.
 */
object EnvTool {
    fun isSwitchEnv(key: String, onSwitch: (newEnv: Int, oldEnv: Int) -> Unit): Boolean {
        val current = Env.getType()
        val old = SharedPreferencesUtil.getIntSharedPreference(key, -1)
        if (old == current) return false
        SharedPreferencesUtil.addIntSharedPreference(key, current)
        if (old == -1) return false
        onSwitch(current, old)
        return true
    }
}
