// Stand-in for the mtop gateway's shared state store: values by key, per instance key.
package mtopsdk.xstate;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XState {
    /**
     * Values in this stub stay in a static map in this one process, whereas the real XState can
     * also read and write them through a bound service.
     */
    private static final Map<String, String> sValues = new ConcurrentHashMap<>();

    public static String getValue(String key) {
        return key == null ? null : sValues.get(key);
    }

    public static void setValue(String key, String value) {
        if (key != null && value != null) {
            sValues.put(key, value);
        }
    }

    public static String getValue(String instanceKey, String key) {
        return getValue(instanceKey + "." + key);
    }

    public static void setValue(String instanceKey, String key, String value) {
        setValue(instanceKey + "." + key, value);
    }
}
