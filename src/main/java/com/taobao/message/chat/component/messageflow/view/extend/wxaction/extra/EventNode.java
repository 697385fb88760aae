/*
 * Turns an action request's "name", "source" and "data" parameters into a BubbleEvent and
 * dispatches it to the component found under the layer name "layer.message.chat.chat". The layer
 * lookup is an RxJava subscription, so delivery can happen after the method has returned. The
 * returned ActionResult is always successful, including when no dispatch happens.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import android.content.Context;

import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionResult;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGWANG;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGX;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.ValueUtil;

import io.reactivex.functions.Consumer;

import java.util.Map;

public class EventNode{
    @WANGWANG
    @WANGX
    public ActionResult handleEvent(final Context context, Map<String, String> params){
        ActionResult result = new ActionResult();
        final String name = ValueUtil.getString(params,"name");
        final String source = ValueUtil.getString(params,"source");
        final String data = ValueUtil.getString(params,"data");
        // Only a context that exposes a dynamic container can reach the layer manager. Any other
        // context skips the dispatch entirely.
        if(context instanceof INeedDynamicContainer){
            ((INeedDynamicContainer)context).getDynamicContainer().getLayerManager().findLayerByName("layer.message.chat.chat").subscribe(new Consumer<IComponentized>() {
                @Override
                public void accept(IComponentized componentized) throws Exception {
                    // The event carries the raw parameter strings. Any missing key is passed along
                    // as whatever ValueUtil.getString returns for it.
                    BubbleEvent event = new BubbleEvent(name);
                    event.source = source;
                    event.object = data;
                    componentized.dispatch(event);
                }
            }, new Consumer<Throwable>() {
                // If the layer lookup fails, nothing is dispatched and the error is not reported
                // back to the caller.
                @Override
                public void accept(Throwable throwable) throws Exception {
                }
            });
        }
        result.setSuccess(true);
        return result;
    }
}
