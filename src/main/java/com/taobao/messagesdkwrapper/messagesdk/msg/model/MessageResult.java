package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * One page of messages from the native engine.
 */
@Keep
public class MessageResult<T> implements Serializable {

    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "MessageResult{" +
                "data=" + data +
                '}';
    }

    private boolean hasMore;

    /**
     * Whether older (or newer) messages than this page remain.
     */
    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
