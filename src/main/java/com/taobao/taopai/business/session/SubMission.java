package com.taobao.taopai.business.session;

/**
 * The step of the mission that a session works on; its type names the step in tracking records.
 */
public enum SubMission {
    RECORE("record"),
    IMPORT("import"),
    EDIT("edit"),
    VIDEOEDIT("videoedit"),
    PUBLISH("publish");

    private final String type;

    SubMission(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
