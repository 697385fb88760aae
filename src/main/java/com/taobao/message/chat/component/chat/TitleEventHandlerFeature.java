/*
 * Once the remote transactor for the common layer is created, passes the five header click event
 * names (title, subtitle, left, right, more) to its call method, each paired with a
 * DefaultEventResponse built on the mounted component. Errors from creating the transactor are
 * only logged.
 */
package com.taobao.message.chat.component.chat;

import android.support.annotation.NonNull;

import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.DefaultEventResponse;
import com.taobao.message.container.common.event.Event;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.kit.util.MessageLog;

import io.reactivex.functions.Consumer;

@ExportExtension
public class TitleEventHandlerFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.titleEventHandler";

    private static final String TAG = "TitleEventHandlerFeature";


    @Override
    public void componentWillMount(@NonNull AbsComponentGroup component) {
        // Must run first, because super assigns mLayerManager, which the transactor creation below
        // reads.
        super.componentWillMount(component);
        mDisposables.add(LayerTransactor.createRemoteTransactor("layer.key.base.common", mLayerManager)
                .subscribe(layerTransactor -> {
                    // A null transactor is skipped, so no header events are passed in that case.
                    if(null != layerTransactor) {
                        layerTransactor.call(new Event<>("event.header.title.click"), new DefaultEventResponse(component));
                        layerTransactor.call(new Event<>("event.header.subTitle.click"), new DefaultEventResponse(component));

                        layerTransactor.call(new Event<>("event.header.left.click"), new DefaultEventResponse(component));
                        layerTransactor.call(new Event<>("event.header.right.click"), new DefaultEventResponse(component));
                        layerTransactor.call(new Event<>("event.header.more.click"), new DefaultEventResponse(component));
                    }
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MessageLog.e(TAG,throwable.toString());
                    }
                }));
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
