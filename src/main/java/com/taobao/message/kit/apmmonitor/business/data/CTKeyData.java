/*
 * Running tally for one key in the current minute; CTProcessNode increments the AtomicLong in
 * place, resets it to zero, and stores the wall-clock time of the latest event.
 */
package com.taobao.message.kit.apmmonitor.business.data;

import java.util.concurrent.atomic.AtomicLong;

/**
 * CT hits data structure.
 *
 */
public class CTKeyData {
    private AtomicLong currCount;
    private long currCountTimeMills;

    public AtomicLong getCurrCount() {
        return currCount;
    }

    public long getCurrCountTimeMills() {
        return currCountTimeMills;
    }

    public void setCurrCount(AtomicLong currCount) {
        this.currCount = currCount;
    }

    public void setCurrCountTimeMills(long currCountTimeMills) {
        this.currCountTimeMills = currCountTimeMills;
    }

}
