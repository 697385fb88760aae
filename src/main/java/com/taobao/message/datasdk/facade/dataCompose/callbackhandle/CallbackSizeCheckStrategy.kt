/*
 * Compares the item count of a callback result with the count implied by its request, and logs
 * (and for larger gaps reports) when the result is unexpectedly big. check is the only public
 * entry. It sizes the response and logs any response of CHECK_SIZE or more. It then sizes the
 * request and, when the response exceeds it, logs and passes both sizes to checkSizeSlsReport,
 * which picks a bucketed error code.
 */
package com.taobao.message.datasdk.facade.dataCompose.callbackhandle

import com.taobao.message.datasdk.facade.dataCompose.SlSReportConstant
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.TextUtils
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult

/***
 * 功能描述:校验回调的数据大小
 */
class CallbackSizeCheckStrategy<T> {

    companion object{
        // 检测最大size 超出后检测报错
        const val CHECK_SIZE:Int=100
    }

    /**
     * sls报警
     *
     * @param resp responseSize
     * @param req  requestSize
     */
    private fun checkSizeSlsReport(resp: Int, req: Int, monitorAPI: String?) {
        // Only reached with resp > req, so subResp is at least 1. For example, resp 60 and req 5
        // give 55, which falls in the OVER_100 bucket.
        var subResp = resp - req
        var errorCode = ""
        if (subResp <= 10) {
            errorCode = SlSReportConstant.APIErrorCode.DATA_RESP_SIZE_OVER_10
        } else if (subResp <= 50) {
            errorCode = SlSReportConstant.APIErrorCode.DATA_RESP_SIZE_OVER_50
        } else if (subResp < 100) {
            errorCode = SlSReportConstant.APIErrorCode.DATA_RESP_SIZE_OVER_100
        } else {
            errorCode = SlSReportConstant.APIErrorCode.DATA_RESP_SIZE_OVER_101
        }
        // Gaps of 10 or less are only logged by check and never reported.
        if (TextUtils.equals(errorCode, SlSReportConstant.APIErrorCode.DATA_RESP_SIZE_OVER_10)) {
            return
        }
        MessageSlSReportHelper.checkSizeSlsReport(errorCode,
            "respSize>reqSize:" + resp + ">" + req, monitorAPI)
    }

    /**
     * 获取请求的param的size大小
     */
    private fun getReqSize(req: Any?): Int {
        // A value of -1 means the request size is unknown (null, or neither a List nor an Int),
        // and check then skips the comparison. An Int request is taken as the requested count.
        var start = -1
        if (req != null) {
            if (req is List<*>) {
                start = req.size
            } else if (req is Int) {
                start = req
            }
        }
        return start
    }

    /**
     * 获取返回result的大小
     */
    private fun getRespSize(resp: T?): Int {
        // Null results, and results of types other than List or MessageResult, count as 0.
        var end = 0
        if (resp != null) {
            if (resp is List<*>) {
                end = resp.size
            } else if (resp is MessageResult<*>) {
                // Only the size of data is read, and a null data counts as 0.
                val msgListResult = resp as MessageResult<List<Message>>
                end = if (msgListResult.data != null) msgListResult.data.size else 0
            }
        }
        return end
    }

    /**
     * 检测返回的size
     *
     * @param req       请求参数size
     * @param resp      返回参数 data
     * @param monitorAPI    monitor 报警code
     * @param monitorPoint    monitor 报警code
     */
    fun check(req: Any?, resp: T?, monitorAPI: String, monitorPoint:String) {
        //返回的size
        val respSize = getRespSize(resp)
        //回调数量大于 CHECK_SIZE 检测出错
        if (respSize >= CHECK_SIZE) {
            MessageLog.e(
                MonitorCallback.TAG,
                monitorAPI + ":" + monitorPoint + ":responseSize=" + respSize + ", more than " + CHECK_SIZE
            )
        }
        val reqSize = getReqSize(req)
        //如果返回数量比请求数量多 检测出错
        if (reqSize != -1 && respSize > reqSize) {
            MessageLog.e(
                MonitorCallback.TAG,
                monitorAPI + ":" + monitorPoint + ":respSize>reqSize:" + respSize + ">" + reqSize
            )
            checkSizeSlsReport(respSize, reqSize, monitorAPI)
        }
    }

}
