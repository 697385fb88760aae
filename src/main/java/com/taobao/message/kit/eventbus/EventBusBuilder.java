package com.taobao.message.kit.eventbus;

import com.taobao.message.kit.eventbus.meta.SubscriberInfoIndex;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Settings of a new EventBus: the executor of background and async subscribers and the
 * subscriber indexes consulted before reflection.
 */
public class EventBusBuilder {
    ExecutorService executorService;
    final List<SubscriberInfoIndex> subscriberInfoIndexes = new ArrayList<>();

    EventBusBuilder() {
    }

    public EventBusBuilder executorService(ExecutorService executorService) {
        this.executorService = executorService;
        return this;
    }

    public EventBusBuilder addIndex(SubscriberInfoIndex index) {
        subscriberInfoIndexes.add(index);
        return this;
    }

    public EventBus build() {
        if (executorService == null) {
            executorService = Executors.newCachedThreadPool();
        }
        return new EventBus(this);
    }
}
