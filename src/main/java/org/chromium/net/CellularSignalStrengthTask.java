/*
 * When run, builds a new SignalStrengthPoller of the given AndroidCellularSignalStrength; the
 * instance is not kept.
 */
package org.chromium.net;

final class CellularSignalStrengthTask implements Runnable {
    final AndroidCellularSignalStrength signalStrength;

    CellularSignalStrengthTask(AndroidCellularSignalStrength signalStrength) {
        this.signalStrength = signalStrength;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.signalStrength.new SignalStrengthPoller();
    }
}
