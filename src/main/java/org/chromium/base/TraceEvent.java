package org.chromium.base;

/**
 * Trace sections; with no native tracer they go to the platform trace.
 */
public class TraceEvent {
    private TraceEvent() {
    }

    public static void begin(String name) {
        android.os.Trace.beginSection(name.length() > 127 ? name.substring(0, 127) : name);
    }

    public static void end(String name) {
        android.os.Trace.endSection();
    }
}
