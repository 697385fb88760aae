/*
 * Builds the one-line preview text shown for a message of the account and channel this instance
 * was created with. A null message gets a fixed "no new messages" text. Otherwise a summary from
 * MessageSummaryOpenPointHelper is used first when it is non-empty. If there is none, a `when`
 * chain keyed mostly on msgType picks a text, and branch order matters: types 56001, 55001 and 504
 * and the recall check run before a stored message.summary is honoured. Any exception in the chain
 * is logged and turned into the generic "[其他]" placeholder.
 */
package com.taobao.message.launcher.init.dependency

import android.text.TextUtils
import android.util.Log

import com.taobao.message.account.AccountContainer
import com.taobao.message.datasdk.facade.imagetext.ImageTextMessageManager
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil
import com.taobao.message.datasdk.facade.message.newmsgbody.CommentMsgBody
import com.taobao.message.datasdk.facade.message.newmsgbody.CustomMsgBody
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageExMsgBody
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody
import com.taobao.message.datasdk.facade.message.newmsgbody.SystemMsgBody
import com.taobao.message.datasdk.facade.message.newmsgbody.TemplateMsgBody
import com.taobao.message.datasdk.facade.openpoint.impl.MessageSummaryOpenPointHelper
import com.taobao.message.kit.ConfigManager
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.ValueUtil
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message

class NewMessageSummaryUtil(private val identifier:String, private val channelType:String) {

    private val TAG = "NewMessageSummaryUtil"
    /**
     * Resolved once when the object is built, from the same identifier. Only the type 56001 branch
     * reads it, to tell the current user apart from the liker and the message owner.
     */
    private val account = AccountContainer.getInstance().getAccount(identifier)

    fun getMessageSummary(message: Message?): String {
        if (message == null) {
            return "暂无新消息"
        }
        // This hook runs before every built-in rule, recall detection included, so a non-empty
        // result here overrides all type-specific text.
        val openPointSummary = MessageSummaryOpenPointHelper.getMessageSummaryByOpenPoint(identifier,channelType,message)
        if (!TextUtils.isEmpty(openPointSummary)){
            return openPointSummary
        }
        try {
            // This is the fallback for branches that assign rather than return, and for any
            // msgType no branch matches.
            var result = "[其他]"
            when {
                message.msgType == 56001 -> {
                    val bizData = message.ext
                    var likeUserId = ValueUtil.getString(bizData, "likeUserId")
                    var badgeUserId = ValueUtil.getString(bizData, "srcMsgUserId")
                    var accountId = "${account.userId}"
                    val likeUserName = ValueUtil.getString(bizData, "likeUserName")
                    val badgeUserName = ValueUtil.getString(bizData, "srcMsgUserName")
                    val msgDesc = NewMessageExtUtil.getMsgDesc(ValueUtil.getInteger(bizData, "srcMsgType", -1))
                    // When the liker and the owner of the liked message are the same user, the
                    // text describes a self-like. Example: liker and owner "A", account "B", name
                    // "Ann", desc "评论" gives "Ann赞了Ann的评论". If the account is "A", the text is
                    // "你赞了你的评论".
                    result = if (likeUserId != null && likeUserId == badgeUserId) {//点赞摘要
                        if (likeUserId != accountId) {
                            StringBuilder().apply {
                                if (!TextUtils.isEmpty(likeUserName)) {
                                    append(likeUserName)
                                }
                                append("赞了")
                                if (!TextUtils.isEmpty(badgeUserName)) {
                                    append("${badgeUserName}")
                                }
                                if (!TextUtils.isEmpty(msgDesc)) {
                                    append("的${msgDesc}")
                                }
                            }.toString()
                        } else {
                            StringBuilder().apply {
                                append("你赞了你")
                                if (!TextUtils.isEmpty(msgDesc)) {
                                    append("的${msgDesc}")
                                }
                            }.toString()
                        }
                    } else {
                        // Here liker and owner differ, so the text is built from the current
                        // user's side. If the account is the liker, the text is "你赞了" plus the
                        // owner name. If the account is the owner, it is the liker name plus
                        // "赞了你". If the account is neither, the text stays "[其他]".
                        if (accountId == likeUserId) {
                            StringBuilder().apply {
                                append("你赞了")
                                if (!TextUtils.isEmpty(badgeUserName)) {
                                    append("$badgeUserName")
                                }
                                if (!TextUtils.isEmpty(msgDesc)) {
                                    append("的${msgDesc}")
                                }
                            }.toString()
                        } else if (accountId == badgeUserId) {
                            StringBuilder().apply {
                                if (!TextUtils.isEmpty(likeUserName)) {
                                    append(likeUserName)
                                }
                                append("赞了你")
                                if (!TextUtils.isEmpty(msgDesc)) {
                                    append("的${msgDesc}")
                                }
                            }.toString()
                        } else {
                            "[其他]"
                        }
                    }
                }
                message.msgType == 55001 -> {
                    var commentBody = CommentMsgBody(message.originalData)
                    // This returns directly instead of going through result. An empty comment text
                    // falls back to the generic placeholder.
                    return if (!TextUtils.isEmpty(commentBody.text)) {
                        commentBody.text
                    } else "[其他]"

                }
                message.msgType == 504 -> {
                    val messages = ImageTextMessageManager.getInstance(identifier, channelType)
                        .splitImageTextMessages(listOf(message))
                    // Only the last part of the split image-text message decides the preview. A
                    // text part (101) goes through the expression converter, an image part (102)
                    // gives "[图片]", and an empty or null split gives "[其他]".
                    if (messages != null && !messages.isEmpty()) {
                        val lastMessage = messages.last()
                        result = if (lastMessage.msgType == 101) {
                            // A missing or non-String "text" entry throws here. The outer catch
                            // then turns that into "[其他]".
                            val textContent = lastMessage.originalData["text"] as String
                            if (ConfigManager.getInstance().expressionSummaryProvider != null) {
                                ConfigManager.getInstance()
                                    .expressionSummaryProvider
                                    .convertExpressionSummary(textContent)
                            } else textContent
                        } else if (lastMessage.msgType == 102) {
                            "[图片]"
                        } else "[其他]"
                    } else result = "[其他]"
                }
                // A status of 2 is treated as recalled for any type that reaches this line. It is
                // checked before the stored summary, so the recall text wins over it.
                message.msgType == 108 || message.status == 2 -> result = "你撤回了一条消息"
                // From here on, a non-empty stored summary takes precedence over every remaining
                // type-specific rule.
                !TextUtils.isEmpty(message.summary) -> result = message.summary

                message.msgType == 101 -> {
                    // Goods lookup failures are swallowed on purpose, so the message falls through
                    // to plain-text handling. An empty goodsExt list would throw IndexOutOfBounds
                    // and land here too.
                    try {
                        if(NewMessageExtUtil.isGoodsUrlMessage(message)){
                            var goodsList= message.localExt["goodsExt"] as List<Map<String, String>>
                            // Only the first goods entry's title is used. For example, title "T恤"
                            // gives "[宝贝]T恤".
                            return "[宝贝]"+goodsList[0]["title"]
                        }
                    }catch (exception:Exception){
                    }
                    val textContent = message.originalData["text"] as String
                    result = if (ConfigManager.getInstance().expressionSummaryProvider != null) {
                        ConfigManager.getInstance()
                            .expressionSummaryProvider
                            .convertExpressionSummary(textContent)
                    } else textContent
                }
                message.msgType == 106 -> {
                    // A null system-message content returns its own placeholder instead of the
                    // generic one.
                    var b = SystemMsgBody(message.originalData).content
                    if (b == null) {
                        return "[系统消息]"
                    } else
                        result = b
                }
                message.msgType == 102 -> {
                    val showTypeString = NewMessageExtUtil.getMsgBizDataExt(message, "show_type", "0")
                    // The default "0" keeps non-"1" values on the image path. toString makes the
                    // comparison work whatever type the ext value has.
                    return if (TextUtils.equals(if (showTypeString is String) showTypeString else showTypeString.toString(), "1")) {
                        "[动画表情]"
                    } else {
                        result = "[图片]"
                        try {
                            val url = NewImageMsgBody(message.originalData, message.localExt).url
                            // Any URL containing "gif" is shown as an animated emoji rather than a
                            // plain image.
                            if (url.contains("gif")) {
                                result = "[动画表情]"
                            }
                        } catch (exception: Exception) {
                            // A failure to read the image URL is logged only in debug builds, and
                            // the "[图片]" text set above is kept.
                            if (Env.isDebug()) {
                                MessageLog.e(TAG, Log.getStackTraceString(exception))
                            }

                        }
                        result
                    }

                }
                message.msgType == 103 -> {
                    try {
                        val exBody = NewImageExMsgBody(message.originalData, message.localExt)
                        return if (TextUtils.isEmpty(exBody.name)) {
                            "[动画表情]"
                        } else {
                            // The sticker name is wrapped in brackets. For example, name "哈哈"
                            // gives "[哈哈]".
                            StringBuilder(exBody.name).insert(0, "[").append("]").toString()
                        }
                    } catch (exception: Exception) {
                        // Unlike the image branch, this failure is logged in every build before
                        // falling back.
                        MessageLog.e(TAG, Log.getStackTraceString(exception))
                        return "[动画表情]"
                    }

                }
                message.msgType == 104 -> result = "[语音]"
                message.msgType == 105 -> result = "[视频]"
                message.msgType == 116 ->
                    return "[位置]"
                message.msgType == 503 -> {
                    val b = TemplateMsgBody(message.originalData).header
                    // Template cards prefer the header summary. Type 129 below uses the header
                    // title instead, and both fall back to "[卡片]".
                    if (b != null && b.summary != null) {
                        return b.summary
                    } else
                        result = "[卡片]"

                }
                message.msgType == 129 -> {
                    val b = TemplateMsgBody(message.originalData).header
                    if (null != b && b.title != null) {
                        return b.title
                    } else
                        result = "[卡片]"
                }
                message.msgType == 111 -> return "[宝贝]"
                message.msgType == 112 ->
                    return "[店铺]"
                message.msgType == 137 ||
                        message.msgType == 114 || message.msgType == 113 ->
                    return "[链接]"
                message.msgType == 120
                -> {
                    //名片
                    return "[名片]"
                }
                message.msgType == 110 -> return "[卡片]"
                message.msgType == 109 -> {
                    val header = CustomMsgBody(message.originalData).header
                    // With no header or header summary, result is still the initial "[其他]" at this
                    // point.
                    if (header == null) {
                        return result
                    } else {
                        if (header.summary == null) {
                            return result
                        } else {
                            return header.summary
                        }
                    }

                }
                message.msgType == 107 -> {
                    result = "[文件]"
                }
            }
            // Branches that only assigned result end here. So does an unmatched msgType, which
            // returns "[其他]".
            return result
        }catch (exception:Exception){
            MessageLog.e(TAG, Log.getStackTraceString(exception))
            return "[其他]"
        }

    }
}
