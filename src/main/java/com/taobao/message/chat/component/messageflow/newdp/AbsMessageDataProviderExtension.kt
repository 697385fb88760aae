/*
 * Base class for hooks into the message-loading flow of a message data provider. Each open method
 * by default passes its input through unchanged or does nothing, so a subclass overrides only the
 * steps it needs. bindRuntimeContext must be called before runtimeContext is read, because reading
 * the lateinit field earlier throws. onLoadMessageAfter and onMessageArrive hand their result to
 * onFinish instead of returning it, which lets an override finish asynchronously.
 */
package com.taobao.message.chat.component.messageflow.newdp

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message

/**
 * Description : 消息数据扩展,可以在load消息的流程里进行定制化业务处理，所有方法默认返回原来的数据,业务方可以自行做转换拦截替换，
 *
 */
abstract class AbsMessageDataProviderExtension {

    protected lateinit var runtimeContext: DPRuntimeContext

    internal fun bindRuntimeContext(runtimeContext: DPRuntimeContext){
        this.runtimeContext = runtimeContext;
    }

    open fun onAddMessageToMemoryBefore(addList:List<Message>):List<Message>{
        return addList
    }

    open fun onAddMessageToMemoryAfter(addList:List<Message>){}

    open fun onLoadMessageBefore(loadMessageParam: LoadMessageParam,loadMessageMode: LoadMessageMode){}

    open fun onLoadMessageComplete(loadMessageParam: LoadMessageParam,loadMessageMode: LoadMessageMode,loadMessageResult: LoadMessageResult){}

    open fun onLoadMessageError(loadMessageParam: LoadMessageParam,loadMessageMode: LoadMessageMode,errorCode:String?,errorMsg:String?,originCode:Any?){}

    open fun onLoadMessageAfter(loadMessageParam: LoadMessageParam, loadMessageMode:LoadMessageMode, loadMessageResult: LoadMessageResult, onFinish:(LoadMessageResult) -> Unit){
        onFinish(loadMessageResult)
    }

    open fun onMessageArrive(list:List<Message>, onFinish:(List<Message>) -> Unit){
        onFinish(list)
    }

    open fun onStart(){

    }

    open fun onDestroy(){

    }

}
