/*
 * Contract for a persistent log store: fetch records by drag parameters, list records due for
 * reporting, and batch record, update, drop or age out records.
 */
package com.taobao.taobao.message.monitor.store

import com.taobao.taobao.message.monitor.model.IDragParam
import com.taobao.taobao.message.monitor.model.ILog

interface ILogStore<T : ILog, IDRAGPARAM : IDragParam> {

    fun getDragDatas(dragParam: IDRAGPARAM): MutableList<T>

    fun getNeedReportDatas(): List<T>

    fun recordData(logList: List<T>): Boolean

    fun updateData(updateDatas: MutableList<UpdateDataParam>): Boolean

    fun dropData(logList: List<T>): Boolean

    fun dropOldData(): Boolean
}
