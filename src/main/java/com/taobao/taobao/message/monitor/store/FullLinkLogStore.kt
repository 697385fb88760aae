/*
 * Persists FullLinkLog records in the SQLite table full_link_log through the shared
 * DatabaseHelper, whose onCreate calls createTable here. recordData, updateData and dropData each
 * run their batch inside one transaction, so it either commits whole or rolls back when a row
 * throws. getDragDatas and getNeedReportDatas feed their cursors to parseCursor, which rebuilds
 * FullLinkLog objects column by column and decodes the JSON columns. Exceptions inside each
 * operation's try block are logged with their stack trace under the MonitorManager tag and
 * reported as false or an empty list.
 */
package com.taobao.taobao.message.monitor.store

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log

import com.alibaba.fastjson.JSON
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.model.FullLinkDragParam
import com.taobao.taobao.message.monitor.model.FullLinkLog

/**
 * Log tag used by every message in this file.
 */
private const val MONITOR_MANAGER = "MonitorManager"

class FullLinkLogStore : ILogStore<FullLinkLog, FullLinkDragParam> {
    /**
     * Selects one user's rows of the given type with time in the inclusive range startTime to
     * endTime, capped at 5000 rows. Type and times are written into the SQL text, while userId and
     * sourceId are bound as ? arguments in that order. For example, userId 7 and sourceId 42 give
     * arguments ["7", "42"] and match tctp "42" or "-2"; a null sourceId drops the tctp filter so
     * any tctp matches.
     */
    override fun getDragDatas(dragParam: FullLinkDragParam): MutableList<FullLinkLog> {
        // user id and trace type are bound as query arguments
        val selectionArgs = arrayListOf(dragParam.userId.toString())
        val stringBuilder = StringBuilder("SELECT * FROM full_link_log WHERE type_id = ${dragParam.dragType} AND usr_id = ? AND time >= ${dragParam.startTime} AND time <= ${dragParam.endTime} ")
        dragParam.sourceId?.let {
            stringBuilder.append(" AND tctp in (?, \"-2\") ")
            selectionArgs.add(it.toString())
        }
        stringBuilder.append(" LIMIT 5000")
        MessageLog.e(MONITOR_MANAGER, "dragSQL = $stringBuilder")
        var cursor: Cursor? = null
        try {
            // A null database becomes an exception so it takes the same log-and-empty-list path as
            // a failed query; the finally block closes the cursor after parseCursor has read it.
            cursor = DatabaseHelper.getHelper().getDatabase()?.rawQuery(stringBuilder.toString(), selectionArgs.toTypedArray()) ?: throw RuntimeException("db is null")
            return parseCursor(cursor)
        } catch (e: Exception) {
            MessageLog.e(MONITOR_MANAGER, Log.getStackTraceString(e))
        } finally {
            cursor?.close()
        }
        return arrayListOf()
    }

    /**
     * Deletes rows by the log_id of each given log in one transaction; if any delete throws,
     * endTransaction without setTransactionSuccessful rolls the batch back and false is returned.
     * An empty list returns true. The schema puts no uniqueness on log_id, so one delete removes
     * every row sharing that id.
     */
    override fun dropData(logList: List<FullLinkLog>): Boolean {
        val db = DatabaseHelper.getHelper().getDatabase() ?: kotlin.run {
            MessageLog.e(MONITOR_MANAGER, "db is null")
            return false
        }
        try {
            db.beginTransaction()
            logList.forEach {
                db.execSQL("DELETE FROM full_link_log WHERE log_id = ?", arrayOf<Any?>(it.logId))
            }
            db.setTransactionSuccessful()
            return true
        } catch (e: Exception) {
            MessageLog.e(MONITOR_MANAGER, Log.getStackTraceString(e))
        } finally {
            db.endTransaction()
        }
        return false
    }

    /**
     * Removes rows older than seven days: 7 * 86400 * 1000 is 604,800,000 ms, which fits in Int
     * before being subtracted from the Long clock. This delete runs without an explicit
     * transaction.
     */
    override fun dropOldData(): Boolean {
        try {
            DatabaseHelper.getHelper().getDatabase()?.execSQL("DELETE FROM full_link_log WHERE time < ${System.currentTimeMillis() - 7 * 86400 * 1000}")
                    ?: throw RuntimeException("db is null")
            return true
        } catch (e: Exception) {
            MessageLog.e(MONITOR_MANAGER, Log.getStackTraceString(e))
        }
        return false
    }

    override fun getNeedReportDatas(): List<FullLinkLog> {
        // Colored rows strictly newer than three days (3 * 86400 * 1000 = 259,200,000 ms), capped
        // at 5000, with no bound arguments.
        val querySQL = "SELECT * FROM full_link_log WHERE time > ${System.currentTimeMillis() - 3 * 86400 * 1000} AND is_colored = 1 LIMIT 5000"
        MessageLog.i(MONITOR_MANAGER, "querySQL = $querySQL")
        var cursor: Cursor? = null
        try {
            cursor = DatabaseHelper.getHelper().getDatabase()?.rawQuery(querySQL, null)
                    ?: throw RuntimeException("db is null")
            return parseCursor(cursor)
        } catch (e: Exception) {
            MessageLog.e(MONITOR_MANAGER, Log.getStackTraceString(e))
        } finally {
            cursor?.close()
        }
        return emptyList()
    }

    /**
     * Inserts each log as one row inside a single transaction; a throw from any row rolls the
     * whole batch back and returns false. A null database returns false before a transaction
     * starts.
     */
    override fun recordData(logList: List<FullLinkLog>): Boolean {
        val db = DatabaseHelper.getHelper().getDatabase() ?: return false
        db.beginTransaction()
        try {
            logList.forEach {
                val values = LinkedHashMap<String, Any?>()
                values["log_id"] = it.logId
                values["type_id"] = it.typeId
                values["usr_id"] = it.usrId
                values["tcid"] = it.tcid
                // srvid, ext and tile_ext are the schema's only nullable columns; a null value
                // leaves its key out of the map.
                it.srvid?.let { sid ->
                    values["srvid"] = sid
                }
                values["tctp"] = it.tctp
                values["stctp"] = it.stctp
                values["step_id"] = it.stepId
                values["parent"] = it.parent
                values["code"] = it.code
                values["direction"] = it.direction
                values["sdk_version"] = it.sdkVersion
                values["device_id"] = it.deviceId
                values["app_key"] = it.appKey
                values["app_version"] = it.appVersion
                values["is_colored"] = it.colored
                values["time"] = it.ttime
                // ext and tileExt are stored as fastjson text, which parseCursor parses back.
                it.ext?.let { ext ->
                        values["ext"] = JSON.toJSONString(ext)
                }
                it.tileExt?.let { tileExt ->
                    values["tile_ext"] = JSON.toJSONString(tileExt)
                }
                insertRow(db, "full_link_log", null, values ,0)
            }

            db.setTransactionSuccessful()
            return true
        } catch (e: Exception) {
            MessageLog.e(MONITOR_MANAGER, Log.getStackTraceString(e))
        } finally {
            db.endTransaction()
        }
        return false
    }

    /**
     * Passes each UpdateDataParam's updateKey, value and logId to updateRow against full_link_log
     * keyed on log_id, inside one transaction; a throw from any call rolls back the batch and
     * returns false.
     */
    override fun updateData(updateDatas: MutableList<UpdateDataParam>): Boolean {
        val db = DatabaseHelper.getHelper().getDatabase() ?: return false
        db.beginTransaction()
        try {
            updateDatas.forEach{
                updateRow(db, "full_link_log", it.updateKey, it.value, "log_id", it.logId)
            }
            db.setTransactionSuccessful()
            return true
        } catch (e: Exception) {
            MessageLog.e(MONITOR_MANAGER, Log.getStackTraceString(e))
        } finally {
            db.endTransaction()
        }
        return false
    }

    /**
     * Reads rows with moveToNext until the cursor is exhausted, building one FullLinkLog per row
     * in constructor argument order; a null cursor yields an empty list.
     */
    private fun parseCursor(cursor: Cursor?): MutableList<FullLinkLog> {
        val dataList = arrayListOf<FullLinkLog>()
        cursor?.let { co ->
            while (co.moveToNext()) {
                val logId = co.getString(co.getColumnIndex("log_id"))
                val typeId = co.getInt(co.getColumnIndex("type_id"))
                val usrId = co.getString(co.getColumnIndex("usr_id"))
                val tcid = co.getString(co.getColumnIndex("tcid"))
                val sid = co.getString(co.getColumnIndex("srvid"))
                val tctp = co.getString(co.getColumnIndex("tctp"))
                val stctp = co.getString(co.getColumnIndex("stctp"))
                val stepId = co.getString(co.getColumnIndex("step_id"))
                val parent = co.getString(co.getColumnIndex("parent"))
                val code = co.getString(co.getColumnIndex("code"))
                val direction = co.getInt(co.getColumnIndex("direction"))
                val sdkVersion = co.getString(co.getColumnIndex("sdk_version"))
                val deviceId = co.getString(co.getColumnIndex("device_id"))
                val appKey = co.getString(co.getColumnIndex("app_key"))
                val appVersion = co.getString(co.getColumnIndex("app_version"))
                val time = co.getLong(co.getColumnIndex("time"))
                val exJson = co.getString(co.getColumnIndex("ext"))
                // ext becomes a String-to-String map by calling toString on each value, so a
                // number or nested object turns into its text and a JSON null into "null"; a null
                // column or malformed JSON yields null rather than failing the row.
                val ext = exJson?.let {
                    try {
                        JSON.parseObject(exJson).let { json ->
                            LinkedHashMap<String, String>().apply {
                                json?.entries?.forEach {
                                    this[it.key] = it.value.toString()
                                }
                            }
                        }
                    } catch (e: Exception) {
                        null
                    }
                }
                val exJsonTile = co.getString(co.getColumnIndex("tile_ext"))
                // tile_ext keeps the parsed JSON object as is; unparseable text gives null.
                val exJsonTileRet = exJsonTile?.let {
                    try {
                        JSON.parseObject(exJsonTile)
                    } catch (e: Exception) {
                        null
                    }
                }
                // Only a stored 1 reads as colored; any other integer becomes false.
                val is_Colored = co.getInt(co.getColumnIndex("is_colored")) == 1

                dataList.add(FullLinkLog(
                        logId,
                        typeId,
                        usrId,
                        tcid,
                        sid,
                        tctp,
                        stctp,
                        stepId,
                        parent,
                        code,
                        direction,
                        sdkVersion,
                        deviceId,
                        appKey,
                        appVersion,
                        time,
                        ext,
                        exJsonTileRet,
                        is_Colored
                ))
            }
        }
        return dataList
    }

    companion object {
        /**
         * IF NOT EXISTS makes a repeat call a no-op, and a null database becomes an exception that
         * is logged and swallowed. The columns must stay in step with the keys in recordData and
         * the reads in parseCursor, since all three name columns by string.
         */
        fun createTable(database: SQLiteDatabase?) {
            val createSQL =
                    "CREATE TABLE IF NOT EXISTS full_link_log(" +
                            "log_id TEXT NOT NULL, " +
                            "type_id INTEGER NOT NULL, " +
                            "usr_id TEXT NOT NULL," +
                            "tcid TEXT NOT NULL, " +
                            "srvid TEXT, " +
                            "tctp TEXT NOT NULL," +
                            "stctp TEXT NOT NULL, " +
                            "step_id TEXT NOT NULL, " +
                            "parent TEXT NOT NULL," +
                            "code TEXT NOT NULL, " +
                            "direction INTEGER NOT NULL, " +
                            "sdk_version TEXT NOT NULL, " +
                            "device_id TEXT NOT NULL, " +
                            "app_key TEXT NOT NULL," +
                            "app_version TEXT NOT NULL, " +
                            "is_colored INTEGER NOT NULL," +
                            "time INTEGER NOT NULL," +
                            "ext TEXT, " +
                            "tile_ext TEXT" +
                            ");"
            MessageLog.e(MONITOR_MANAGER, "createSQL = $createSQL")
            try {
                database?.execSQL(createSQL) ?: throw RuntimeException("db is null")
            } catch (e: Exception) {
                MessageLog.e(MONITOR_MANAGER, Log.getStackTraceString(e))
            }

        }
    }
}
