/*
 * Fulfils the ILogStore contract for MonitorLog records with IDragParam queries, yet each of its
 * six methods throws RuntimeException("not impl") at once, so no call returns a value and every
 * caller reaching this store gets that exception.
 */
package com.taobao.taobao.message.monitor.store

import com.taobao.taobao.message.monitor.model.IDragParam
import com.taobao.taobao.message.monitor.model.MonitorLog

class DaiMonitorLogStore : ILogStore<MonitorLog, IDragParam> {
    override fun getDragDatas(dragParam: IDragParam): MutableList<MonitorLog> {
        throw RuntimeException("not impl")
    }

    override fun dropData(logList: List<MonitorLog>): Boolean {
        throw RuntimeException("not impl")
    }

    override fun dropOldData(): Boolean {
        throw RuntimeException("not impl")
    }

    override fun getNeedReportDatas(): List<MonitorLog> {
        throw RuntimeException("not impl")
    }

    override fun recordData(logList: List<MonitorLog>): Boolean {
        throw RuntimeException("not impl")
    }

    override fun updateData(updateDatas: MutableList<UpdateDataParam>): Boolean {
        throw RuntimeException("not impl")
    }
}
