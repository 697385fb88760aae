package com.taobao.message.datasdk.facade.inter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Whether the data services of an account are started: set by the SDK start once every channel of
 * the account is up and cleared when it is stopped; false for an account never started.
 */
public class ServiceInitState {

    private static final ServiceInitState INSTANCE = new ServiceInitState();

    private final Map<String, Boolean> states = new ConcurrentHashMap<>();

    public static ServiceInitState getInstance() {
        return INSTANCE;
    }

    public void setState(String identifier, boolean state) {
        states.put(identifier, state);
    }

    public boolean getState(String identifier) {
        Boolean state = states.get(identifier);
        return state != null && state;
    }
}
