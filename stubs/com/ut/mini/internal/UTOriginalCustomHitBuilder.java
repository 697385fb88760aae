// Stand-in for the user-tracking SDK: a hit given field by field (page, event id, three args, properties).
package com.ut.mini.internal;

import com.ut.mini.UTHitBuilders;

import java.util.Map;

public class UTOriginalCustomHitBuilder extends UTHitBuilders.UTHitBuilder {
    public UTOriginalCustomHitBuilder(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> properties) {
        fields.put("PAGE", page);
        fields.put("EVENTID", String.valueOf(eventId));
        fields.put("ARG1", arg1);
        fields.put("ARG2", arg2);
        fields.put("ARG3", arg3);
        if (properties != null) {
            fields.putAll(properties);
        }
    }
}
