package com.taobao.taobao.message.monitor.upload

import com.taobao.taobao.message.monitor.model.ILog

/**
 * <pre>
 * Log 上传方案
 * </pre>
 *
 */
interface ILogUpload<T : ILog> {
    fun upload(logs: List<T>,callback: ((Int, List<T>) -> Unit)?)
}
