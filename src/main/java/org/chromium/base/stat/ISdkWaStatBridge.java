/*
 * Declares a statistics sink: record an event by id, with a parameter name or map, or add to a
 * counter.
 */
package org.chromium.base.stat;

import android.util.Pair;

import java.util.HashMap;

@SuppressWarnings("unused")
public interface ISdkWaStatBridge {
    public void stat(String eventId);

    public void stat(String eventId, String paramName);

    public void stat(Pair<String, HashMap<String, String>> params);

    public void statAdd(String paramId, int addValue);
}
