package com.taobao.messagesdkwrapper.messagesdk.model;

import android.support.annotation.Keep;

/**
 * The int form of a FetchStrategy that the native calls take.
 */
@Keep
public class FetchStrategyConvert {

    public static int convert(FetchStrategy strategy) {
        return strategy.getValue();
    }
}
