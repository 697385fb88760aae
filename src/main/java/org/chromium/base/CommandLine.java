package org.chromium.base;

import java.util.HashMap;
import java.util.Map;

/**
 * The engine's switches, set from Java before the native side starts.
 */
public class CommandLine {
    private static final CommandLine sInstance = new CommandLine();
    private final Map<String, String> mSwitches = new HashMap<String, String>();

    public static CommandLine getInstance() {
        return sInstance;
    }

    public synchronized boolean hasSwitch(String switchString) {
        return mSwitches.containsKey(switchString);
    }

    /** The switch's value, or null when it is absent or has none. */
    public synchronized String getSwitchValue(String switchString) {
        String value = mSwitches.get(switchString);
        return value == null || value.isEmpty() ? null : value;
    }

    public synchronized void appendSwitch(String switchString) {
        appendSwitchWithValue(switchString, null);
    }

    public synchronized void appendSwitchWithValue(String switchString, String value) {
        mSwitches.put(switchString, value == null ? "" : value);
    }

    public synchronized void removeSwitch(String switchString) {
        mSwitches.remove(switchString);
    }
}
