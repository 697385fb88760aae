package com.taobao.message.kit.eventbus;

/**
 * Where a subscriber method runs: on the posting thread, the main thread, one background thread
 * (events in order) or a pooled thread of its own.
 */
public enum ThreadMode {
    POSTING,
    MAIN,
    BACKGROUND,
    ASYNC
}
