// Stand-in for the user-tracking SDK's hit builders: a hit is a map of its fields.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {

    public static class UTHitBuilder {
        protected final Map<String, String> fields = new HashMap<>();

        public UTHitBuilder setProperty(String key, String value) {
            if (key != null) {
                fields.put(key, value);
            }
            return this;
        }

        public UTHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                fields.putAll(properties);
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(fields);
        }
    }

    public static class UTCustomHitBuilder extends UTHitBuilder {
        public UTCustomHitBuilder(String eventLabel) {
            fields.put("ARG1", eventLabel);
        }

        public UTCustomHitBuilder setEventPage(String page) {
            fields.put("PAGE", page);
            return this;
        }
    }

    public static class UTControlHitBuilder extends UTHitBuilder {
        /** A control hit on the current page. */
        public UTControlHitBuilder(String controlName) {
            fields.put("ARG1", controlName);
        }

        public UTControlHitBuilder(String page, String controlName) {
            fields.put("PAGE", page);
            fields.put("ARG1", page + "_" + controlName);
        }
    }
}
