/*
 * Keeps a registry of monitor observers keyed by their ID and looks them up by that ID; the map is
 * created on the first successful registration.
 */
package com.taobao.stable.probe.sdk.service;

import com.taobao.stable.probe.sdk.monitor.observer.StableProbeMonitorObsever;

import java.util.HashMap;
import java.util.Map;

public abstract class StableProbeMonitorService {

    public Map<String, StableProbeMonitorObsever> observers;

    public void registerObserver(StableProbeMonitorObsever obsever) {
        // Observers with a null or empty ID are ignored; a second observer with the same ID
        // replaces the first.
        if (obsever != null && obsever.getID() != null && obsever.getID().length() > 0) {
            if (observers == null) {
                observers = new HashMap<>();
            }
            observers.put(obsever.getID(), obsever);
        }
    }

    public StableProbeMonitorObsever getObserver(String id) {
        if (observers != null && observers.containsKey(id)) {
            return observers.get(id);
        } else {
            return null;
        }
    }

}
