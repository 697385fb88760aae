/*
 * SQL helpers that build UPDATE and INSERT statements as strings and run them through
 * SQLiteDatabase.execSQL. Table and column names are pasted into the text, while values go through
 * ? placeholders. Both functions report success as a Boolean and log any exception instead of
 * rethrowing it.
 */
package com.taobao.taobao.message.monitor.store

import android.database.sqlite.SQLiteDatabase
import android.util.Log

import com.taobao.message.kit.util.MessageLog

/**
 * Indexed by insertRow's conflictAlgorithm, in the same order as SQLiteDatabase's constants from
 * CONFLICT_NONE (0) to CONFLICT_REPLACE (5).
 */
private val conflictClauses = arrayOf(
    "", " OR ROLLBACK ", " OR ABORT ", " OR FAIL ", " OR IGNORE ", " OR REPLACE "
)

fun updateRow(
    db: SQLiteDatabase,
    table: String,
    updateKey: String,
    updateValue: Any,
    whereKey: String,
    whereValue: Any
): Boolean {
    return try {
        val sql = StringBuilder()
        sql.append("UPDATE ").append(table).append(" SET ").append(updateKey)
            .append(" = ? WHERE ")
            .append(whereKey).append(" = ?")
        MessageLog.e("MonitorManager", "update SQL = $sql")
        db.execSQL(sql.toString(), arrayOf(updateValue, whereValue))
        true
    } catch (e: Exception) {
        MessageLog.e("MonitorManager", Log.getStackTraceString(e))
        false
    }

}

/**
 * Builds the statement one column at a time. For example, {a=1, b=null} with algorithm 4 gives
 * INSERT OR IGNORE INTO t(a,b) VALUES (?,?), bound to [1, null]. An out-of-range conflictAlgorithm
 * throws inside the try, and the function returns false.
 */
fun insertRow(db: SQLiteDatabase, table: String, nullColumnHack: String?, initialValues: Map<String, Any?>, conflictAlgorithm: Int): Boolean {
    try {
        val sql = StringBuilder()
        sql.append("INSERT")
        sql.append(conflictClauses[conflictAlgorithm])
        sql.append(" INTO ")
        sql.append(table)
        sql.append('(')

        val bindArgs: Array<Any?>?
        val size = if (initialValues != null) initialValues.size else 0
        if (size > 0) {
            bindArgs = arrayOfNulls(size)
            var i = 0
            for (colName in initialValues.keys) {
                sql.append(if (i > 0) "," else "")
                sql.append(colName)
                val value = initialValues[colName]
                // Each key takes the next slot, so a null value binds as NULL in its own column.
                bindArgs[i++] = value
            }
            sql.append(')')
            sql.append(" VALUES (")
            var k = 0
            while (k < size) {
                sql.append(if (k > 0) ",?" else "?")
                k++
            }
        } else {
            bindArgs = null
            // An empty map yields INSERT INTO t(nullColumnHack) VALUES (NULL) with no bind
            // arguments.
            sql.append("$nullColumnHack) VALUES (NULL")
        }
        sql.append(')')
        MessageLog.i("MonitorManager", "sql = $sql")

        if (bindArgs == null) {
            db.execSQL(sql.toString())
        } else {
            db.execSQL(sql.toString(), bindArgs)
        }
        return true
    } catch (e: Exception) {
        MessageLog.e("MonitorManager", Log.getStackTraceString(e))
        return false
    }

}
