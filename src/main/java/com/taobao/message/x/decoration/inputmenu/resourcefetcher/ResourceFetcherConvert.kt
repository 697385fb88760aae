/*
 * Maps the parsed mtop response value into the app's cached resource model. It flattens each
 * resource's nested live data and turns the string-typed fatigue fields into enum values.
 * convertResourceFetcherDataWithCache is the entry point used after a successful request. It
 * stamps fetchTime with the current time, which ResourceFetcher later compares against cacheTime
 * to decide whether the cache is still fresh.
 */
package com.taobao.message.x.decoration.inputmenu.resourcefetcher

import com.taobao.message.kit.util.TimeStamp
import com.taobao.message.x.decoration.inputmenu.fatigue.model.FatiguePeriodBehavior
import com.taobao.message.x.decoration.inputmenu.fatigue.model.FatiguePeriodEntity
import com.taobao.message.x.decoration.inputmenu.fatigue.model.FatiguePeriodTarget
import com.taobao.message.x.decoration.inputmenu.fatigue.model.FatiguePeriodType
import com.taobao.message.x.decoration.inputmenu.fatigue.model.FatigueRule
import com.taobao.message.x.decoration.inputmenu.resourcefetcher.mtop.data.MtopFatigueRule
import com.taobao.message.x.decoration.inputmenu.resourcefetcher.mtop.data.MtopResource
import com.taobao.message.x.decoration.inputmenu.resourcefetcher.mtop.data.MtopResponseValue

class ResourceFetcherConvert {

    /**
     * 转换 ResourceFetcherDataWithCache
     */
    fun convertResourceFetcherDataWithCache(
        value: MtopResponseValue
    ): ResourceFetcherDataWithCache {
        return ResourceFetcherDataWithCache(
            containerCode = value.containerCode,
            fatigueRuleList = convertFatigueList(value.fatigueRuleList),
            resourceList = convertResourceFetcherItem(value.resourceList),
            cacheTime =  value.cacheTime,
            fetchTime = TimeStamp.getCurrentTimeStamp()
        )
    }

    /**
     * 转换 ResourceFetcherItem
     */
    private fun convertResourceFetcherItem(
        resourceList: List<MtopResource>?
    ): List<ResourceFetcherItem> {
        // A null resource list becomes an empty list, whereas a null fatigue list stays null in
        // convertFatigueList.
        if (resourceList == null) return arrayListOf()
        val finalList = arrayListOf<ResourceFetcherItem>()
        for (item in resourceList) {
            // Each resource is flattened from bizData.liveData: content becomes resourceId and
            // actionValue becomes actionContent. The tips fields are null when tips is absent.
            // Each item also carries its own fatigue rules, separate from the container-level
            // list.
            finalList.add(
                ResourceFetcherItem(
                    resourceId = item.bizData.liveData.content,
                    showIconUrl = item.bizData.liveData.iconUrl,
                    actionType = item.bizData.liveData.actionType,
                    actionContent = item.bizData.liveData.actionValue,
                    tipsShowTime = item.bizData.liveData.tips?.showTime,
                    tipsContent = item.bizData.liveData.tips?.content,
                    fatigueRuleList = convertFatigueList(item.fatigueRuleList)
                )
            )
        }
        return finalList
    }

    /**
     * 转换疲劳度信息
     */
    private fun convertFatigueList(list: List<MtopFatigueRule>?): List<FatigueRule>? {
        // Unknown behavior, entity and target strings map to the single value each enum has. For
        // periodType only DAY, WEEK and MONTH are recognised, and every other string, including
        // "MINUTE", becomes DAY, so this conversion never produces MINUTE rules.
        return list?.map {
            FatigueRule(
                enable = it.enabled,
                fatigueKey = it.fatigueKey,
                frequency = it.frequency,
                period = it.period,
                periodBehavior = when(it.periodBehavior){
                    "EXPOSURE" -> FatiguePeriodBehavior.EXPOSURE
                    else -> FatiguePeriodBehavior.EXPOSURE
                },
                periodEntity = when(it.periodEntity) {
                    "CUSTOM" -> FatiguePeriodEntity.CUSTOM
                    else -> FatiguePeriodEntity.CUSTOM
                },
                periodTarget = when(it.periodTarget) {
                    "USER" -> FatiguePeriodTarget.USER
                    else -> FatiguePeriodTarget.USER
                },
                periodType = when(it.periodType){
                    "DAY" -> FatiguePeriodType.DAY
                    "WEEK" -> FatiguePeriodType.WEEK
                    "MONTH" -> FatiguePeriodType.MONTH
                    else -> FatiguePeriodType.DAY
                }
            )
        }

    }
}
