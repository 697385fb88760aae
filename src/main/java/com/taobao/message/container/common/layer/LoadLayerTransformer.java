/*
 * Attaches a loaded layer instance to each layer description in a stream. Each item is looked up
 * through the open context by name and bizId and filtered to ILayer. The layer is then stored on
 * the item, and the same item is emitted downstream.
 */
package com.taobao.message.container.common.layer;

import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

public class LoadLayerTransformer implements ObservableTransformer<LayerInfo, LayerInfo> {
    private static final String TAG = "LoadLayerTransformer";
    private OpenContext mOpenContext;

    public LoadLayerTransformer(OpenContext openContext) {
        this.mOpenContext = openContext;
    }

    @Override
    public ObservableSource<LayerInfo> apply(Observable<LayerInfo> upstream) {
        // flatMap lets each lookup emit whenever it resolves. The inner observable never
        // completes, and it never emits an error. A lookup that yields nothing of type ILayer
        // drops its item silently.
        return upstream.flatMap(layerInfo -> Observable.create((ObservableEmitter<LayerInfo> emitter) -> {
                    mOpenContext.getComponent(layerInfo.name, layerInfo.bizId).ofType(ILayer.class).subscribe(layer -> {
                                layerInfo.layer = layer;
                                emitter.onNext(layerInfo);
                            }, throwable -> {
                                // In debug builds the failure is rethrown, wrapped in an
                                // Exception. Otherwise it is only logged, and that layer is not
                                // emitted.
                                if (Env.isDebug()) {
                                    throw new Exception(throwable);
                                } else {
                                    MessageLog.e(TAG, throwable.toString());
                                }
                            }
                    );
                }
        ));
    }
}
