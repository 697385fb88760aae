/*
 * Stateless consumer that passes each accepted value, cast to Throwable, to a static handler on
 * OfficialFeedLayer.
 */
package com.taobao.message.official.layer;

import io.reactivex.functions.Consumer;

final class OfficialFeedLayer$$Lambda$4 implements Consumer {
    private static final OfficialFeedLayer$$Lambda$4 instance = new OfficialFeedLayer$$Lambda$4();

    private OfficialFeedLayer$$Lambda$4() {
    }

    /**
     * Every call gets the same instance, which is created once when the class loads.
     */
    public static Consumer lambdaFactory$() {
        return instance;
    }

    @Override
    public void accept(Object object) throws Exception {
        OfficialFeedLayer._lambda$createComponent$255((Throwable)object);
    }
}
