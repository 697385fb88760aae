/*
 * Stateless consumer that forwards each accepted value, cast to Throwable, to a static handler on
 * OfficialFeedLayer.
 */
package com.taobao.message.official.layer;

import io.reactivex.functions.Consumer;

final class OfficialFeedLayer$$Lambda$6 implements Consumer {
    private static final OfficialFeedLayer$$Lambda$6 instance = new OfficialFeedLayer$$Lambda$6();

    private OfficialFeedLayer$$Lambda$6() {
    }

    /**
     * Reuses a single instance for all callers, since nothing is stored.
     */
    public static Consumer lambdaFactory$() {
        return instance;
    }

    @Override
    public void accept(Object object) throws Exception {
        OfficialFeedLayer._lambda$initData$257((Throwable)object);
    }
}
