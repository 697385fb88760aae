/*
 * Keeps a uid-to-producer map and a queue of array slots whose references could not be resolved on
 * first sight. register fills the map during the first pass, and lookup reads it and remembers the
 * last missing key. resolvePending then retries the queued slots until all are filled.
 */
package com.taobao.taopai.business.template.fastjson;

import com.taobao.taopai.business.template.mlt.MLTProducer;

import java.util.ArrayList;
import java.util.HashMap;

public class ReferenceResolver {
    static class PendingSlot {
        public final MLTProducer[] producers;
        public final int index;

        PendingSlot(MLTProducer[] producers, int index) {
            this.producers=producers;
            this.index=index;
        }

        public MLTProducer get() { return producers[index]; }
    }
    private final HashMap<String, MLTProducer> producersByUid = new HashMap<>();
    private final ArrayList<PendingSlot> pendingSlots = new ArrayList<>();
    /**
     * Last key that lookup failed on; used only in the error message when resolution stops making
     * progress.
     */
    private String missingKey;

    public void register(MLTProducer producer) {
        producersByUid.put(producer.uid, producer);
    }

    public void addPending(MLTProducer[] producers, int index) {
        pendingSlots.add(new PendingSlot(producers, index));
    }

    public MLTProducer lookup(String key) {
        MLTProducer out= producersByUid.get(key);
        if(null==out) {
            missingKey=key;
        }
        return out;
    }

    public void resolvePending() throws Exception {
        int remaining = pendingSlots.size();
        int count = remaining;
        // Each pass retries every non-null slot, and a pass that resolves nothing throws, so the
        // loop cannot spin. For example, with 3 pending slots, a pass resolving 1 leaves remaining
        // at 2 and runs again.
        while (remaining > 0) {
            final int resolved = remaining;
            for ( int i = 0; i < count; i++) {
                PendingSlot slot = pendingSlots.get(i);
                if (null != slot) {
                    MLTProducerUnion src = (MLTProducerUnion) slot.get();
                    MLTProducer resolved_producer = src.resolve(this);
                    if (resolved_producer != src) {
                        slot.producers[slot.index] = resolved_producer;
                        // Nulling the entry instead of removing it keeps every index below count
                        // valid during the pass.
                        pendingSlots.set(i, null);
                        remaining--;
                    }
                }
            }
            if (resolved == remaining) {
                throw new IllegalArgumentException("unresolved producer: "+missingKey);
            }
        }
    }
}
