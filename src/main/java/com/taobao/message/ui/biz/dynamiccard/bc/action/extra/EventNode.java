/*
 * Turns the action's name, source and data parameters into a BubbleEvent and dispatches it to the
 * dynamic container's "layer.message.chat.chat" layer. The action reports success whether or not
 * an event was dispatched.
 */
package com.taobao.message.ui.biz.dynamiccard.bc.action.extra;

import android.content.Context;

import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.layer.ILayer;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.ui.biz.dynamiccard.bc.action.ActionResult;
import com.taobao.message.ui.biz.dynamiccard.bc.action.annotation.WANGWANG;
import com.taobao.message.ui.biz.dynamiccard.bc.action.annotation.WANGX;

import io.reactivex.functions.Consumer;

import java.util.Map;

/**
 * 事件
 * 向聊天layer派发BubbleEvent
 */
public class EventNode {

    @WANGWANG
    @WANGX
    public ActionResult handleEvent(Context context,Map<String,String> params){

        ActionResult actionResult = new ActionResult();
        String name = ValueUtil.getString(params,"name");
        String source = ValueUtil.getString(params,"source");
        String data = ValueUtil.getString(params,"data");

        // If the context does not provide a dynamic container, dispatch is skipped entirely.
        if (context instanceof INeedDynamicContainer){
            INeedDynamicContainer needDynamicContainer =(INeedDynamicContainer)context;
            needDynamicContainer.getDynamicContainer().getLayerManager().findLayerByName("layer.message.chat.chat").a(new Consumer<ILayer>() {
                @Override
                public void accept(ILayer iLayer) throws Exception {
                    // The event is built inside the consumer, so it exists only once the layer is
                    // handed over.
                    BubbleEvent event = new BubbleEvent<>(name);
                    event.source = source;
                    event.object = data;
                    iLayer.dispatch(event);
                }
            }, new Consumer<Throwable>() {
                // Errors from the layer lookup are swallowed and do not change the result.
                @Override
                public void accept(Throwable throwable) throws Exception {

                }
            });

        }


        // Success is set in every case.
        actionResult.setSuccess(true);
        return actionResult;

    }
}
