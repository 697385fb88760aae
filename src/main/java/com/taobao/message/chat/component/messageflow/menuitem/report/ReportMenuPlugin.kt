/*
 * Adds a report item to a message's menu and, when that item is clicked, sends a report about the
 * message as an MTOP request. check decides for each message whether the item appears. A sampling
 * switch must be on, the account for runtimeContext.identifier must be found, the sender must not
 * be that account, and the type must not be one of a few excluded numbers. onBind supplies the
 * item with id 10, and handleEvent reacts only to menu-click events carrying that id. The result
 * arrives asynchronously through an IRemoteBaseListener, whose callbacks show toasts posted
 * through UIHandler.
 */
package com.taobao.message.chat.component.messageflow.menuitem.report

import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.taobao.message.account.AccountContainer
import com.taobao.message.chat.component.chat.ChatConstants
import com.taobao.message.chat.component.messageflow.data.MessageVO
import com.taobao.message.chat.component.messageflow.menuitem.AbsMessageMenuPlugin
import com.taobao.message.chat.component.messageflow.menuitem.MessageMenuItem
import com.taobao.message.chat.component.messageflow.menuitem.report.mtop.MtopTaobaoWirelessAmp2ImMessageReportRequest
import com.taobao.message.chat.component.messageflow.menuitem.report.mtop.MtopTaobaoWirelessAmp2ImMessageReportResponse
import com.taobao.message.container.common.event.BubbleEvent
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness
import com.taobao.message.kit.configurable.SamplingConfiger
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.UIHandler
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message
import com.taobao.tao.remotebusiness.IRemoteBaseListener
import kotlin.text.Charsets
import mtopsdk.mtop.domain.BaseOutDo
import mtopsdk.mtop.domain.MtopResponse

/**
 * Description : MessageMenuPlugin for reportMessage
 *
 */
class ReportMenuPlugin : AbsMessageMenuPlugin() {

    /**
     * Posts the toast through UIHandler instead of showing it directly, so the network listener
     * callbacks below can call it; it uses the application context, so no activity is needed.
     */
    private fun toast(msg: String) {
        UIHandler.post(Runnable {
            Toast.makeText(
                Env.getApplication(),
                msg,
                Toast.LENGTH_SHORT
            )
                .show()
        })
    }

    /**
     * Fallback text used by onError, by onSystemError when the body has no usable data.message,
     * and by every caught exception in the listener.
     */
    private fun toastDefaultFail() {
        toast("举报失败，请稍后再试")
    }

    /**
     * Shown by onSuccess when the server result carries an empty message.
     */
    private fun toastDefaultSuccess() {
        toast("您的举报已经提交成功")
    }

    override fun getName(): String {
        return "component.message.menuitem.report"
    }

    override fun getVersion(): Int {
        return 0
    }

    /**
     * Returns true only when every gate passes; a closed switch, a null message or sender, a
     * missing account, an excluded type or any thrown exception gives false.
     */
    override fun check(message: Message?): Boolean {
        try {
            if (SamplingConfiger.enable(SHOW_REPORT, "0", TAG)){
                val sender = message?.sender
                if (message != null && sender != null) {
                    // If no account is found, the block is skipped and control falls through to
                    // the false result.
                    val account = AccountContainer.getInstance()
                        .getAccount(runtimeContext.identifier)
                    // The sender counts as the current user only when both targetId equals userId
                    // and targetType equals the account's targetType as strings, so the same id
                    // with a different type is still reportable.
                    if (account != null && !(TextUtils.equals(
                            sender.targetId,
                            account.userId.toString()
                        ) && TextUtils.equals(
                            sender.targetType,
                            account.targetType.toString())
                    ) ){
                        MessageLog.e(TAG, "not self, can report")
                        // these message types cannot be reported
                        val canReport = message.msgType != 56001 && message.msgType != 98001 && message.msgType != 99001
                        if (!canReport) {
                            MessageLog.e(TAG, "${message.msgType} does not support report")
                        }
                        return canReport
                    }
                }
                // Reached for a null message or sender, a missing account or the user's own
                // message; all of these return false below.
                MessageLog.e(TAG, "is self, can't report")
            }else{
                MessageLog.e(TAG, "orange Config close")
            }
        } catch (t: Throwable) {
            MessageLog.e(TAG, Log.getStackTraceString(t))
        }
        return false
    }

    override fun handleEvent(event: BubbleEvent<*>?): Boolean {
        // Only a menu-click event whose intArg0 equals the itemId 10 set in onBind is handled;
        // every other event goes straight to the parent.
        if(event == null || "event.message.msgflow.menuitem.click" != event.name|| event.intArg0 != 10){
            return super.handleEvent(event)
        }
        // The data source type selects the MTOP credentials and, below, the message channel.
        val dataSourceType = ChatConstants.getDataSourceType(runtimeContext.param)
        val request =
            MtopTaobaoWirelessAmp2ImMessageReportRequest()

        // The click event carries the MessageVO, and its originMessage holds the SDK Message to
        // report.
        val message = (event.`object` as MessageVO<*>).originMessage as Message
        // Without a sender, no request is built and the event only goes to the parent handler.
        if (message.sender != null) {
            request.accessKey = Env.getMtopAccessKey(dataSourceType)
            request.accessSecret = Env.getMtopAccessToken(dataSourceType)
            // Joined with '#', so targetId "1001" and targetType "3" give "1001#3".
            request.senderAccount = message.sender.targetId + "#" + message.sender.targetType
            request.sessionViewId = message.conversationCode
            // msgIds is sent as a JSON array string holding only this message's id, e.g. ["m1"].
            val array = JSONArray()
            array.add(message.code.messageId)
            request.msgIds = JSON.toJSONString(array)
            var msgChannel = "amp2"
            // im_bc maps to ding_paas; im_cc and any other type keep the amp2 default.
            when (dataSourceType) {
                "im_bc" -> msgChannel = "ding_paas"
                "im_cc" -> msgChannel = "amp2"
                else -> {
                }
            }
            request.msgChannel = msgChannel
            MessageLog.e(TAG, "request is " + JSON.toJSONString(request))
            val mtopBusiness = CMRemoteBusiness.build(
                    Env.getApplication(),
                    request,
                    Env.getTTID()
                )
            // The listener is registered before startRequest is called, and its callbacks run
            // after handleEvent has already returned.
            mtopBusiness.registerListener(object :IRemoteBaseListener{
                override fun onError(requestType: Int, response: MtopResponse?, context: Any?) {
                    MessageLog.e(TAG,"report onError() called with: i = [" + requestType + "], mtopResponse = [" + response + "]")
                    toastDefaultFail()
                }

                override fun onSuccess(requestType: Int, response: MtopResponse?, outDo: BaseOutDo?, context: Any?) {
                    try {
                        MessageLog.e(
                            TAG,
                            "report onSuccess() called with: i = [" + requestType + "], mtopResponse = [" + response + "], o = [" + context + "]"
                        )
                        // Only a response of the expected type produces a toast; any other outDo
                        // ends without one.
                        if (outDo is MtopTaobaoWirelessAmp2ImMessageReportResponse) {
                            val reportResult = outDo.data
                            // A non-empty message from the server replaces the default success
                            // text.
                            if (!TextUtils.isEmpty(reportResult.message)) {
                                toast(reportResult.message)

                            } else {
                                toastDefaultSuccess()

                            }
                        }
                    } catch (t: Throwable) {
                        // Any throwable while reading the result is logged and shown as the
                        // default failure.
                        MessageLog.e(TAG, Log.getStackTraceString(t))
                        toastDefaultFail()

                    }
                }

                override fun onSystemError(requestType: Int, response: MtopResponse?, context: Any?) {
                    try {
                        MessageLog.e(
                            TAG,
                            "report onSystemError() called with: i = [" + requestType + "], mtopResponse = [" + response + "]"
                        )
                        var toastMessage: String? = null
                        // The body of a system error may still carry a server message: the bytes
                        // are decoded as UTF-8 JSON, and data.message, when present and non-empty,
                        // is shown instead of the default failure.
                        val bytedata = response?.bytedata
                        if (bytedata != null) {
                            val obj = JSON.parseObject(String(bytedata, Charsets.UTF_8))
                            if (obj.containsKey("data")) {
                                val data = obj.getJSONObject("data")
                                if (data.containsKey("message")) {
                                    toastMessage = data.getString("message")
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(toastMessage)) {
                            toast(toastMessage!!)
                        } else {
                            toastDefaultFail()
                        }
                    } catch (t: Throwable) {
                        // A body that is not valid JSON or has an unexpected shape lands here and
                        // shows the default failure.
                        MessageLog.e(TAG, Log.getStackTraceString(t))
                        toastDefaultFail()
                    }
                }

            })
            mtopBusiness.startRequest(MtopTaobaoWirelessAmp2ImMessageReportResponse::class.java)


        }
        // The click always goes on to the parent handler, and its result is returned whether or
        // not a request was started.
        return super.handleEvent(event)
    }

    /**
     * Always returns a new item; itemId 10 is the id handleEvent filters clicks on, so both must
     * change together.
     */
    override fun onBind(message: Message): MessageMenuItem? {
        val messageMenuItem = MessageMenuItem()
        messageMenuItem.itemId = 10
        messageMenuItem.itemName = "举报"
        return messageMenuItem
    }
}
