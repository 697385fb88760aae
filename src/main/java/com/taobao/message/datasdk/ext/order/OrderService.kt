/*
 * Fetches order summaries for the order ids it is given, keeping successful results in a
 * process-wide in-memory map. getOrderInfo answers from that map when it can; otherwise
 * getOrderRemote sends an order-detail request and turns the JSON response into an OrderInfo. The
 * pay-detail amount is picked out by validValue. Each remote path (error, system error, success,
 * parse failure) ends by invoking the caller's function once, with null on any failure or when the
 * config switch is off.
 */
package com.taobao.message.datasdk.ext.order

import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.message.datasdk.ext.order.mtop.MtopOrderQueryDetailRequest
import com.taobao.message.datasdk.ext.order.mtop.MtopOrderQueryDetailResponse
import com.taobao.message.kit.ConfigurableInfoManager
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.tao.remotebusiness.IRemoteBaseListener
import mtopsdk.mtop.domain.BaseOutDo
import mtopsdk.mtop.domain.MtopResponse
import java.util.concurrent.ConcurrentHashMap

object OrderService {
    private const val TAG = "OrderService"
    /**
     * Holds only non-null results, so failed lookups are not remembered and are retried on the
     * next call.
     */
    private val orderMemCache = ConcurrentHashMap<Long, OrderInfo>()
    /**
     * Read once when the object is first initialised, so later config changes have no effect until
     * the process restarts; defaults to true.
     */
    private val isEnable = ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch","resource_allocation_order_enable", true)

    /**
     * Reports null through function without sending a request when the switch is off.
     */
    private fun getOrderRemote(orderId: Long, function: (orderInfo: OrderInfo?) -> Unit) {
        if (!isEnable) {
            function(null)
            return
        }
        val mtopRequest = MtopOrderQueryDetailRequest()
        mtopRequest.bizOrderId = orderId
        mtopRequest.appName = "tborder"
        mtopRequest.appVersion = "1.0"
        mtopRequest.isArchive = false
        CMRemoteBusiness.build(mtopRequest, Env.getTTID()).registerListener(object : IRemoteBaseListener {
            override fun onError(i: Int, response: MtopResponse?, o: Any?) {
                MessageLog.e(TAG, "onError($i"+"_"+o)
                function(null)
            }

            override fun onSuccess(i: Int, mtopResponse: MtopResponse?, baseOutDo: BaseOutDo?, o: Any?) {
                if (mtopResponse == null) {
                    function(null)
                    return
                }
                // Any missing key or unexpected shape from here on throws, and the catch below
                // turns it into a null result.
                mtopResponse.dataJsonObject.toString().let {
                    try {
                        val orderInfo = OrderInfo()
                        var totalQuantity = 0
                        var firstItem = true
                        val jsonObject = JSON.parseObject(it)
                        val dataObject = jsonObject.getJSONObject("data")
                        val groupArray = dataObject.getJSONArray("group")
                        // Only the first group is read, and the cells are looked up under the
                        // order id as a string key.
                        val group = groupArray.getJSONObject(0)
                        val orderJsonArray = group.getJSONArray(orderId.toString())
                        for (cellData in orderJsonArray) {
                            if (cellData is JSONObject) {
                                // A missing cellType casts null to String and throws, failing the
                                // whole lookup; unrecognised cell types are skipped.
                                when (cellData["cellType"] as String) {
                                    "orderinfo" -> {
                                        val cellData1 = cellData.getJSONArray("cellData")
                                        val data = cellData1.getJSONObject(0)
                                        val fields = data.getJSONObject("fields")
                                        val createTime = fields.getJSONObject("createTime")
                                        orderInfo.createTime = createTime.getString("value")
                                    }
                                    "paydetail" -> {
                                        val cellData1 = cellData.getJSONArray("cellData")
                                        val data = cellData1.getJSONObject(0)
                                        val fields = data.getJSONObject("fields")
                                        val actualFee = fields.getJSONObject("actualFee")
                                        // Both paydetail and paydetailV2 write totalPrice, so
                                        // whichever appears later in the array wins.
                                        orderInfo.totalPrice = actualFee.getString("value")
                                    }
                                    "sub" -> {
                                        val viewShowArray = cellData["cellData"] as JSONArray
                                        val viewShowDetailArray = ArrayList<JSONObject>()
                                        for (viewShowJSON in viewShowArray) {
                                            viewShowJSON as JSONObject
                                            val tag = viewShowJSON.get("tag") as String
                                            if (TextUtils.equals("item", tag)) viewShowDetailArray.add(viewShowJSON)
                                        }
                                        // Only the first item-tagged entry in each sub cell
                                        // counts; a sub cell with no such entry throws
                                        // IndexOutOfBounds and the lookup returns null.
                                        val item = viewShowDetailArray[0].getJSONObject("fields")
                                        // the first item of the order represents the whole order
                                        if (firstItem) {
                                            orderInfo.firstItemUrl = item.getString("pic")
                                            orderInfo.firstItemName = item.getString("title")
                                            firstItem = false
                                        }
                                        // Quantities add up across all sub cells, e.g. two sub
                                        // cells with quantities 2 and 3 give totalQuantity 5,
                                        // while pic and title come from the first one only.
                                        totalQuantity += item.getIntValue("quantity")
                                    }
                                    "paydetailV2" -> {
                                        val cellData1 = cellData.getJSONArray("cellData")
                                        val data = cellData1.getJSONObject(0)
                                        val fields = data.getJSONObject("fields")
                                        val payDetails = fields.getJSONArray("payDetails")
                                        // If no entry has a matching name, validValue returns null
                                        // and !! throws, which the catch reports as null.
                                        orderInfo.totalPrice = validValue(payDetails)!!.getString("value")
                                    }
                                }
                            } else {
                                // Any non-object cell aborts parsing of the whole order.
                                throw RuntimeException("cellData's type is not JSONObject, is " + cellData::class.java)
                            }
                        }
                        orderInfo.orderId = orderId
                        orderInfo.totalQuantity = totalQuantity
                        function(orderInfo)
                    } catch (e: Exception) {
                        MessageLog.e(TAG, Log.getStackTraceString(e))
                        function(null)
                    }
                }
            }

            override fun onSystemError(i: Int, response: MtopResponse?, o: Any?) {
                MessageLog.e(TAG, "onSystemError($i"+"_"+o)
                function(null)
            }
        }).startRequest(MtopOrderQueryDetailResponse::class.java)
    }

    /**
     * A cached entry is returned synchronously; otherwise callback runs whenever the remote
     * request finishes.
     */
    fun getOrderInfo(orderId: Long, callback: (orderInfo: OrderInfo?) -> Unit) {
        if (orderMemCache.containsKey(orderId)){
            callback(orderMemCache[orderId])
            return
        }
        getOrderRemote(orderId){orderInfo: OrderInfo? ->
            orderInfo?.run {
                // Stores the result before handing it back, so a repeat call for the same id skips
                // the network.
                orderMemCache.put(orderId, this)
                callback(this)
            } ?: callback(null)
        }
    }

    fun getOrderInfos(orderIds: List<Long>, callback: (orderInfos: Map<Long, OrderInfo>?) -> Unit) {

    }

    // Returns the pay detail entry holding the amount to pay, or null if there is none
    fun validValue(array: JSONArray): JSONObject? {
        // Copies every element as a JSONObject before searching, so the first entry with one of
        // the three names, in array order, is the one returned.
        val list: MutableList<JSONObject> = ArrayList(array.size)
        for (i in array.indices) {
            list.add(array.getJSONObject(i))
        }
        for (jsonObject in list) {
            val name = jsonObject.getString("name")
            if (name == "实付款" || name == "应付款" || name == "需付款") {
                return jsonObject
            }
        }
        return null
    }
}
