/*
 * Persists MonitorLog entries in the SQLite table monitor_log, which createTable defines, and
 * reads them back for reporting. recordData turns each log into an ordered column map and inserts
 * it through insertRow. getNeedReportDatas selects recent colored rows, and parseCursor rebuilds
 * MonitorLog objects, reversing the encodings recordData applied. dropData deletes rows by log_id
 * and dropOldData prunes them by age. Methods that fetch the database from DatabaseHelper return
 * false or an empty list, rather than throwing, when it is missing or a statement fails.
 */
package com.taobao.taobao.message.monitor.store

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.model.IDragParam
import com.taobao.taobao.message.monitor.model.MonitorLog

import java.util.ArrayList

class MonitorLogStore :
    ILogStore<MonitorLog, IDragParam> {

    /**
     * All rows go in one transaction, so an exception before setTransactionSuccessful rolls back
     * the whole batch and returns false. An empty list commits nothing and returns true.
     */
    override fun recordData(logList: List<MonitorLog>): Boolean {
        val db = DatabaseHelper.getHelper().getDatabase()
        if (db == null) {
            return false
        }
        db.beginTransaction()
        try {
            logList.forEach {
                // linkedMapOf keeps insertion order, and that order becomes the column order in
                // the INSERT.
                val initialValues =
                    linkedMapOf<String, Any?>("log_id" to it.logId,
                        "time" to it.time,
                        "log_type" to it.logType,
                        "usr_id" to it.usrId,
                        "module" to it.module,
                        "point" to it.point,
                        "value" to null,
                        "device_id" to it.deviceId,
                        "app_key" to it.appKey,
                        "app_version" to it.appVersion,
                        "sdk_version" to it.sdkVersion,
                        "os_version" to it.osVer,
                        "device_version" to it.devVer,
                        "login" to it.login,
                        "net" to it.net,
                        "env" to it.env,
                        "mtop" to DBUtil.boolToInt(it.mtop),
                        "accs" to DBUtil.boolToInt(it.accs),
                        "foreground" to DBUtil.boolToInt(it.foreground),
                        "is_colored" to it.colored)
                // value is stored as its JSON string. When it is absent, the key is removed, so
                // the column is left out of the INSERT and stays NULL.
                if (it.value != null) {
                    initialValues["value"] = JSON.toJSONString(it.value)
                } else {
                    initialValues.remove("value")
                }
                // A null login, net or env is written as -1, and parseCursor turns -1 back into
                // null: a null login becomes -1 in the row and null again in the rebuilt log.
                if (initialValues.get("login") == null) {
                    initialValues["login"] = -1
                }
                if (initialValues.get("net") == null) {
                    initialValues["net"] = -1
                }
                if (initialValues.get("env") == null) {
                    initialValues["env"] = -1
                }
                // insertRow logs and returns false on its own errors instead of throwing, and that
                // result is not checked here, so one failed row does not roll back the others.
                // Algorithm 0 adds no OR clause. The map is never empty, so the null
                // nullColumnHack is never used.
                insertRow(db, "monitor_log", null, initialValues, 0)
            }
            db.setTransactionSuccessful()

        } catch (e: Exception) {
            MessageLog.e("MonitorManager", Log.getStackTraceString(e))
            return false
        } finally {
            // This runs even after the catch's return and rolls back unless
            // setTransactionSuccessful was reached.
            db.endTransaction()
        }
        return true
    }

    override fun dropData(logList: List<MonitorLog>): Boolean {

        val db = DatabaseHelper.getHelper().getDatabase()
        if (db == null) {
            MessageLog.e("MonitorManager", "db is null")
            return false
        } else {
            try {
                db.beginTransaction()

                // Each DELETE removes every row with that log_id, duplicates included. All deletes
                // share one transaction, so an exception undoes them all and returns false.
                logList.forEach {
                    val sql = "DELETE FROM monitor_log WHERE log_id = ?"
                    db.execSQL(sql, arrayOf<Any?>(it.logId))
                }

                db.setTransactionSuccessful()

                return true
            } catch (e: Exception) {
                MessageLog.e("MonitorManager", Log.getStackTraceString(e))
                return false
            } finally {
                db.endTransaction()
            }
        }
    }

    override fun getDragDatas(dragParam: IDragParam): MutableList<MonitorLog> {
        // Always throws, so drag queries are not served by this store.
        throw RuntimeException("not impl")
    }

    override fun getNeedReportDatas(): List<MonitorLog> {
        // The cutoff is computed on each call. 259200000 ms is 3 days, so only colored rows newer
        // than now minus 3 days are returned, and at most 5000 of them.
        val sql =
            "SELECT * FROM monitor_log WHERE time > ${(System.currentTimeMillis() - 259200000)} AND is_colored = 1 LIMIT 5000"
        MessageLog.i("MonitorManager", "querySQL = $sql")
        var c: Cursor? = null
        try {
            val db = DatabaseHelper.getHelper().getDatabase()
            c = db?.rawQuery(sql, null)
            // Throwing here sends a missing database or cursor down the same log-and-return-empty
            // path as a query error.
            if (db == null || c == null) {
                throw RuntimeException("db is null")
            }
        } catch (e: Exception) {
            MessageLog.e("MonitorManager", Log.getStackTraceString(e))
            return emptyList()
        }
        try {
            val datas = parseCursor(c)
            return datas
        } catch (e: Exception) {
            MessageLog.e("MonitorManager", Log.getStackTraceString(e))
            return emptyList()
        } finally {
            // The cursor is closed whether parsing succeeds or fails.
            c?.close()
        }
    }

    /**
     * Reads each row by column name. A null cursor gives an empty list.
     */
    private fun parseCursor(c: Cursor?): List<MonitorLog> {
        if (c != null) {
            val monitorLogs: MutableList<MonitorLog> = ArrayList()
            while (c.moveToNext()) {
                val n = c.getInt(c.getColumnIndex("net"))
                val l = c.getInt(c.getColumnIndex("login"))
                val e = c.getInt(c.getColumnIndex("env"))
                val logId = c.getString(c.getColumnIndex("log_id"))
                val time = c.getLong(c.getColumnIndex("time"))
                val logType = c.getInt(c.getColumnIndex("log_type"))
                val usrId = c.getString(c.getColumnIndex("usr_id"))
                val module = c.getString(c.getColumnIndex("module"))
                val point = c.getString(c.getColumnIndex("point"))
                val valueStr = c.getString(c.getColumnIndex("value"))
                var value: JSONObject? = null
                // A value that fails JSON parsing is logged and left null, and the row is still
                // returned.
                if (valueStr != null) {
                    try {
                        value = JSON.parseObject(valueStr)
                    } catch (e: Exception) {
                        MessageLog.e("MonitorManager", Log.getStackTraceString(e))
                    }

                    if (null == value) {
                        value = null
                    }
                }
                val deviceId = c.getString(c.getColumnIndex("device_id"))
                val appKey = c.getString(c.getColumnIndex("app_key"))
                val appVersion = c.getString(c.getColumnIndex("app_version"))
                val sdkVersion = c.getString(c.getColumnIndex("sdk_version"))
                val osVer = c.getString(c.getColumnIndex("os_version"))
                val devVer = c.getString(c.getColumnIndex("device_version"))
                // Undoes the -1 that recordData writes for a missing login, net or env.
                val login = if (l == -1) null else l
                val net = if (n == -1) null else n
                val env = if (e == -1) null else e
                val mtop = DBUtil.intToBool(c.getInt(c.getColumnIndex("mtop")))
                val accs = DBUtil.intToBool(c.getInt(c.getColumnIndex("accs")))
                val foreground = DBUtil.intToBool(c.getInt(c.getColumnIndex("foreground")))
                // Only a stored 1 counts as colored. Any other value reads as false.
                val isColored = c.getInt(c.getColumnIndex("is_colored"))
                val shouldColor = if (isColored == 1) true else false
                monitorLogs.add(MonitorLog(logId, time, logType, usrId, module, point, value, deviceId, appKey, appVersion, sdkVersion, osVer, devVer, login, net, env, mtop, accs, foreground, shouldColor))
            }

            return monitorLogs
        } else {
            return ArrayList<MonitorLog>()
        }

    }

    override fun dropOldData(): Boolean {
        try {
            val db = DatabaseHelper.getHelper().getDatabase()
            if (db == null) {
                throw RuntimeException("db is null")
            } else {
                // 604800000 ms is 7 days, so rows older than a week are deleted in a single
                // statement outside any transaction.
                val sql =
                    "DELETE FROM monitor_log WHERE time < ${(System.currentTimeMillis() - 604800000)}"
                db.execSQL(sql)
                return true
            }
        } catch (e: Exception) {
            MessageLog.e("MonitorManager", Log.getStackTraceString(e))
            return false
        }
    }

    override fun updateData(updateDatas: MutableList<UpdateDataParam>): Boolean {
        // In debug builds this unsupported call throws so that it surfaces. Release builds return
        // false.
        if (Env.isDebug()) {
            throw RuntimeException("not supported")
        } else {
            return false
        }
    }

    companion object {
        /**
         * 创建表
         */
        fun createTable(db: SQLiteDatabase?) {

            // IF NOT EXISTS makes the call do nothing once the table exists. Failures, including a
            // null db, are logged and not rethrown.
            try {
                MessageLog.e("MonitorManager", "createSQL = " + "CREATE TABLE IF NOT EXISTS monitor_log(log_id TEXT NOT NULL, time INTEGER NOT NULL, log_type INTEGER NOT NULL, usr_id TEXT NOT NULL,module TEXT NOT NULL, point TEXT NOT NULL, value TEXT,device_id TEXT NOT NULL, app_key TEXT NOT NULL, app_version TEXT NOT NULL, sdk_version TEXT NOT NULL, os_version TEXT NOT NULL, device_version TEXT NOT NULL, login INTEGER,net INTEGER,env INTEGER,mtop INTEGER, accs INTEGER, foreground INTEGER,is_colored INTEGER NOT NULL);")
                if (db == null) throw RuntimeException("db is null")

                // value, login, net, env, mtop, accs and foreground are the only nullable columns.
                // Every other column is NOT NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS monitor_log(log_id TEXT NOT NULL, time INTEGER NOT NULL, log_type INTEGER NOT NULL, usr_id TEXT NOT NULL,module TEXT NOT NULL, point TEXT NOT NULL, value TEXT,device_id TEXT NOT NULL, app_key TEXT NOT NULL, app_version TEXT NOT NULL, sdk_version TEXT NOT NULL, os_version TEXT NOT NULL, device_version TEXT NOT NULL, login INTEGER,net INTEGER,env INTEGER,mtop INTEGER, accs INTEGER, foreground INTEGER,is_colored INTEGER NOT NULL);")
            } catch (e: Exception) {
                MessageLog.e("MonitorManager", Log.getStackTraceString(e))
            }
        }
    }
}
