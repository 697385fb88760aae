package org.chromium.base.memory;

/**
 * Loaded ahead by the startup preloader; the pressure itself comes through
 * org.chromium.base.MemoryPressureListener.
 */
public final class MemoryPressureMonitor {
    private MemoryPressureMonitor() {
    }
}
