/*
 * Consumer bound to one OfficialFeedLayer that forwards the layer and each accepted value, cast to
 * InjectResult, to a static handler on that layer.
 */
package com.taobao.message.official.layer;

import com.taobao.message.container.annotation.model.InjectResult;

import io.reactivex.functions.Consumer;

final class OfficialFeedLayer$$Lambda$3 implements Consumer {
    private final OfficialFeedLayer layer;

    private OfficialFeedLayer$$Lambda$3(OfficialFeedLayer layer) {
        this.layer = layer;
    }

    /**
     * A fresh instance is made per call, each keeping its own layer reference.
     */
    public static Consumer lambdaFactory$(OfficialFeedLayer officialFeedLayer) {
        return new OfficialFeedLayer$$Lambda$3(officialFeedLayer);
    }

    @Override
    public void accept(Object object) throws Exception {
        OfficialFeedLayer._lambda$createComponent$254(this.layer, (InjectResult)object);
    }
}
