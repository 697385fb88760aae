/*
 * Stateless consumer that hands each accepted value, cast to Throwable, to a static handler on
 * OfficialFeedLayer.
 */
package com.taobao.message.official.layer;

import io.reactivex.functions.Consumer;

final class OfficialFeedLayer$$Lambda$2 implements Consumer {
    private static final OfficialFeedLayer$$Lambda$2 instance = new OfficialFeedLayer$$Lambda$2();

    private OfficialFeedLayer$$Lambda$2() {
    }

    /**
     * Returns the one shared instance on every call, since it holds no state.
     */
    public static Consumer lambdaFactory$() {
        return instance;
    }

    @Override
    public void accept(Object object) throws Exception {
        OfficialFeedLayer._lambda$componentWillMount$253((Throwable)object);
    }
}
