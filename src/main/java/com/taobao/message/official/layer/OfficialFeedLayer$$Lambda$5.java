/*
 * Consumer tied to one OfficialFeedLayer; it sends that layer and each accepted value, cast to
 * LayerTransactor, to a static handler.
 */
package com.taobao.message.official.layer;

import com.taobao.message.container.common.layer.LayerTransactor;

import io.reactivex.functions.Consumer;

final class OfficialFeedLayer$$Lambda$5 implements Consumer {
    private final OfficialFeedLayer layer;

    private OfficialFeedLayer$$Lambda$5(OfficialFeedLayer layer) {
        this.layer = layer;
    }

    /**
     * Creates a new instance per call, holding the layer passed in.
     */
    public static Consumer lambdaFactory$(OfficialFeedLayer officialFeedLayer) {
        return new OfficialFeedLayer$$Lambda$5(officialFeedLayer);
    }

    @Override
    public void accept(Object object) throws Exception {
        OfficialFeedLayer._lambda$initData$256(this.layer, (LayerTransactor)object);
    }
}
