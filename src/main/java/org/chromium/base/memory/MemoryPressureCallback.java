package org.chromium.base.memory;

/**
 * Hears memory pressure: 1 moderate, 2 critical.
 */
public interface MemoryPressureCallback {
    void onPressure(int pressure);
}
