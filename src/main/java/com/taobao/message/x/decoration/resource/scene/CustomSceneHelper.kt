package com.taobao.message.x.decoration.resource.scene

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade
import com.taobao.message.kit.config.ConfigCenterManager
import com.taobao.message.kit.core.GlobalContainer
import com.taobao.message.kit.util.URLUtil
import com.taobao.message.launcher.TaoIdentifierProvider
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode

object CustomSceneHelper {

    private val mCache = LinkedHashMap<String, SceneCustomBean>()

    fun getInteract(scene : String) : SceneCustomBean.TemplateCustomBean?{
        return mCache[scene]?.interact
    }

    fun getNotice(scene : String?) : SceneCustomBean.TemplateCustomBean?{
        return mCache[scene]?.notice
    }

    fun mergeWithInteract(scene : String?, data : JSONObject, dataMap : Map<String, *>?) : JSONObject{
        if(scene != null){
            val templateData = getInteract(scene)?.templateData
            if(templateData != null && !templateData.isEmpty()){
                data.keys.forEach { key ->
                    if(templateData.containsKey(key)){
                        data[key] = URLUtil.`bindParamWith$`(templateData.getString(key), dataMap, false)
                    }
                }
            }
        }
        return data
    }

    fun writeNotice(
        code: MsgCode,
        ccode: String,
        scene: String,
        func: () -> Unit
    ) {
        val dataService: IDataSDKServiceFacade? = GlobalContainer.getInstance().get(IDataSDKServiceFacade::class.java, TaoIdentifierProvider.getIdentifier(), "im_bc")
        dataService!!
        val messageService: IMessageServiceFacade? = dataService.messageService
        if(messageService != null) {
            val ext: MutableMap<String, Any?> = HashMap()
            ext.put("changeLayoutInfo", CustomSceneHelper.getNotice(scene))
            val updateData = MessageUpdateData()
            updateData.code = code
            updateData.conversationCode = ccode
            updateData.setUpdateValue("localExt", ext)
            messageService.updateMessage(
                listOf(updateData),
                null,
                object : DataCallback<List<MessageUpdateData>> {
                    override fun onData(messageUpdateData: List<MessageUpdateData>) {
                    }

                    override fun onError(errorCode: String, errorMsg: String, errorObj: Any) {
                        func()
                    }

                    override fun onComplete() {
                        func()
                    }
                }
            )
        }
    }

    init {
        val jsonObject: JSONObject = JSON.parseObject(ConfigCenterManager.getBusinessConfig( "chatInteractSceneConfig", "{\"detail\":{\"actionKey\":\"itemId\",\"interact\":{\"templateId\":\"113001\",\"templateData\":{\"title\":\"\${title}\",\"btnText\":\"发送商品\",\"iconUrl\":\"\${imageURL}\",\"price\":\"\${price}\"}}},\"order\":{\"actionKey\":\"orderId\",\"interact\":{\"templateId\":\"113001\",\"templateData\":{\"title\":\"你可能想咨询该订单\",\"btnText\":\"发送订单\",\"iconUrl\":\"\${firstItemUrl}\",\"content\":\"共\${itemQuantity}件商品：合计 \${totalPrice}\"}},\"notice\":{\"templateId\":\"114001\",\"templateData\":{\"orderTitle\":\"你正在咨询的订单\",\"itemUrl\":\"\${firstItemUrl}\",\"itemTitle\":\"\${firstItemName}\",\"itemQuantity\":\"\${itemQuantity}\",\"btnText\":\"查看\",\"totalPrice\":\"\${totalPrice}\",\"orderId\":\"\${orderId}\",\"orderCreateTime\":\"\${createTime}\"},\"summary\":\"你正在咨询的订单\",\"noticeText\":\"订单号:\${orderId}\\n\\n共\${itemQuantity}件商品,合计\${totalPrice}\\n\\n交易时间:\${createTime}\"}},\"order_edit_address\":{\"actionKey\":\"orderId\",\"interact\":{\"templateId\":\"113001\",\"templateData\":{\"title\":\"您希望修改地址的订单\",\"btnText\":\"发送订单\",\"iconUrl\":\"\${firstItemUrl}\",\"content\":\"共\${itemQuantity}件商品：合计 \${totalPrice}\"}},\"notice\":{\"templateId\":\"114001\",\"templateData\":{\"orderTitle\":\"您希望修改地址的订单\",\"itemUrl\":\"\${firstItemUrl}\",\"itemTitle\":\"\${firstItemName}\",\"itemQuantity\":\"\${itemQuantity}\",\"btnText\":\"查看\",\"totalPrice\":\"\${totalPrice}\",\"orderId\":\"\${orderId}\",\"orderCreateTime\":\"\${createTime}\"},\"summary\":\"以下订单消费者希望修改收货地址\",\"noticeText\":\"以下订单消费者希望修改收货地址\\n\\n订单号:\${orderId}\\n\\n共\${itemQuantity}件商品,合计\${totalPrice}\\n\\n交易时间:\${createTime}\"}},\"order_edit_info\":{\"actionKey\":\"orderId\",\"interact\":{\"templateId\":\"113001\",\"templateData\":{\"title\":\"您希望修改商品信息的订单\",\"btnText\":\"发送订单\",\"iconUrl\":\"\${firstItemUrl}\",\"content\":\"共\${itemQuantity}件商品：合计 \${totalPrice}\"}},\"notice\":{\"templateId\":\"114001\",\"templateData\":{\"orderTitle\":\"您希望修改商品信息的订单\",\"itemUrl\":\"\${firstItemUrl}\",\"itemTitle\":\"\${firstItemName}\",\"itemQuantity\":\"\${itemQuantity}\",\"btnText\":\"查看\",\"totalPrice\":\"\${totalPrice}\",\"orderId\":\"\${orderId}\",\"orderCreateTime\":\"\${createTime}\"},\"summary\":\"以下订单消费者希望修改商品信息\",\"noticeText\":\"以下订单消费者希望修改商品信息\\n\\n订单号:\${orderId}\\n\\n共\${itemQuantity}件商品,合计\${totalPrice}\\n\\n交易时间:\${createTime}\"}}}"))
        if (jsonObject.innerMap.let { it != null && !it.isEmpty() }) {
            for ((key, value) in jsonObject.innerMap!!) {
                val bean =
                    JSON.parseObject((value as JSONObject).toJSONString(), SceneCustomBean::class.java)
                mCache[key] = bean
            }
        }
    }
}
