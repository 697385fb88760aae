/*
 * Keeps per-key exposure counters in shared preferences and decides from them whether a resource
 * is fatigued. Both public methods load the same JSON config stored under the fatigue key in
 * FATIGUE_SP_FILE_NAME. That config holds one counter per period type (minute, day, week, month),
 * each tagged with the calendar index it was counted in. incFatigue bumps the counters of enabled
 * rules and writes the whole config back. isFatigue only reads it, treating a counter whose index
 * differs from the current calendar index as zero. The two methods meet only through this stored
 * config, so isFatigue sees only exposures that incFatigue has already saved.
 */
package com.taobao.message.x.decoration.inputmenu.fatigue

import com.alibaba.fastjson.JSON
import com.taobao.message.kit.util.SharedPreferencesUtil
import com.taobao.message.x.decoration.inputmenu.fatigue.model.FatiguePeriodType
import com.taobao.message.x.decoration.inputmenu.fatigue.model.FatigueRule
import com.taobao.message.x.decoration.inputmenu.fatigue.model.local.LocalExposureConfig
import com.taobao.message.x.decoration.inputmenu.fatigue.model.local.LocalExposureItem
import java.util.Calendar

public object ResourceFatigueManager {

    public const val TAG: String = "ResourceFatigueManager"
    public const val FATIGUE_SP_FILE_NAME: String = "ResourceFatigue_sp_file"

    /**
     * 获取本地疲劳度配置
     */
    private fun getLocalExposureConfig(key: String): LocalExposureConfig {
        // Any exception while reading or parsing the stored JSON is swallowed, and a
        // default-constructed config is returned in its place.
        return try {
            JSON.parseObject(
                SharedPreferencesUtil.getStringSharedPreference(
                    FATIGUE_SP_FILE_NAME, key
                ), LocalExposureConfig::class.java
            )
        } catch (e: Exception) {
            LocalExposureConfig()
        }
    }

    /**
     * 判断是否疲劳状态
     */
    public fun isFatigue(fatigueList: List<FatigueRule>, fatigueKey: String): Boolean {
        val config: LocalExposureConfig = getLocalExposureConfig(fatigueKey)
        // All four indexes come from one Calendar snapshot, so every rule in a call is compared
        // against the same moment.
        val instance = Calendar.getInstance()
        var index: Int
        var item: LocalExposureItem?
        val currentMinuteIndex = instance[Calendar.MINUTE]
        val currentDayIndex = instance[Calendar.DAY_OF_YEAR]
        val currentWeekIndex = instance[Calendar.WEEK_OF_YEAR]
        val currentMonthIndex = instance[Calendar.MONTH]
        // The first enabled rule whose counter has reached its frequency makes the result true;
        // an empty list or no counters gives false.
        for (rule in fatigueList) {
            if (!rule.enable) {
                continue
            }
            // Each period maps to its stored counter and to the matching calendar field; any other
            // period value falls back to the day counter.
            when (rule.periodType) {
                FatiguePeriodType.MINUTE -> {
                    item = config.minute
                    index = currentMinuteIndex
                }
                FatiguePeriodType.DAY -> {
                    item = config.day
                    index = currentDayIndex
                }
                FatiguePeriodType.WEEK -> {
                    item = config.week
                    index = currentWeekIndex
                }
                FatiguePeriodType.MONTH -> {
                    item = config.month
                    index = currentMonthIndex
                }
                else -> {
                    item = config.day
                    index = currentDayIndex
                }
            }
            if (item != null) {
                // A counter recorded under a different index belongs to an earlier period and
                // counts as zero. Example: a DAY rule with frequency 3 and a stored day item
                // {index 120, count 3} is fatigued on day 120, but on day 121 the count reads 0
                // and the rule passes.
                val count = if (index == item.index) {
                    item.count
                } else {
                    0
                }
                // The comparison is >=, so a rule with frequency 0 reports fatigue as soon as its
                // counter item exists, even a stale one.
                if (count >= rule.frequency) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 累加疲劳度
     */
    public fun incFatigue(fatigueKey: String, fatigueList: List<FatigueRule>) {
        // The config is loaded, changed in memory and saved whole at the end, so the last stored
        // JSON is the base for every increment.
        val config = getLocalExposureConfig(fatigueKey)
        val instance = Calendar.getInstance()
        // These are the same calendar fields isFatigue reads, so both methods agree on which
        // period a counter belongs to.
        val currentMinuteIndex = instance[Calendar.MINUTE]
        val currentDayIndex = instance[Calendar.DAY_OF_YEAR]
        val currentWeekIndex = instance[Calendar.WEEK_OF_YEAR]
        val currentMonthIndex = instance[Calendar.MONTH]
        // Each enabled rule bumps its own period's counter once, so two enabled rules with the
        // same period type add two to that one counter in a single call.
        for (rule in fatigueList) {
            if (!rule.enable) {
                continue
            }
            when (rule.periodType) {
                FatiguePeriodType.MINUTE -> {
                    // Same index adds one, a different index means a new period has begun and the
                    // counter restarts at 1, and a missing item is created with count 1. Example:
                    // stored {index 120, count 2} becomes {120, 3} on day 120 and {121, 1} on day
                    // 121. The day, week and month branches below follow the same pattern.
                    config.minute?.let {
                        if (it.index == currentMinuteIndex) {
                            it.count += 1
                        } else {
                            it.index = currentMinuteIndex
                            it.count = 1
                        }
                    } ?: run {
                        config.minute = LocalExposureItem(currentMinuteIndex, 1)
                    }
                }
                FatiguePeriodType.DAY -> {
                    config.day?.let {
                        if (it.index == currentDayIndex) {
                            it.count += 1
                        } else {
                            it.index = currentDayIndex
                            it.count = 1
                        }
                    } ?: run {
                        config.day = LocalExposureItem(currentDayIndex, 1)
                    }
                }
                FatiguePeriodType.WEEK -> {
                    config.week?.let {
                        if (it.index == currentWeekIndex) {
                            it.count += 1
                        } else {
                            it.index = currentWeekIndex
                            it.count = 1
                        }
                    } ?: run {
                        config.week = LocalExposureItem(currentWeekIndex, 1)
                    }
                }
                FatiguePeriodType.MONTH -> {
                    config.month?.let {
                        if (it.index == currentMonthIndex) {
                            it.count += 1
                        } else {
                            it.index = currentMonthIndex
                            it.count = 1
                        }
                    } ?: run {
                        config.month = LocalExposureItem(currentMonthIndex, 1)
                    }
                }
            }
        }
        // The config is written back even when no rule was enabled, in which case it is stored
        // unchanged.
        SharedPreferencesUtil.addStringSharedPreference(
            FATIGUE_SP_FILE_NAME, fatigueKey, JSON.toJSONString(config)
        )
    }
}
