package com.taobao.tao.msgcenter.aidl.model;

/**
 * The message kinds a page may ask the message box for (TBAMPChatJsBridge.queryMessageByCCodes), by the
 * name the page uses, with the type the message store keeps them under (the codes of the app's own
 * message store, com.taobao.message: 101 text, 102 image, ...).
 */
public enum MsgBoxContentType {
    TEXT("text", "101"),
    IMAGE("image", "102"),
    GIF_IMAGE("gif", "103"),
    AUDIO("audio", "104"),
    VIDEO("video", "105"),
    SYSTEM("system", "106"),
    GOODS("goods", "111"),
    GEO("geo", "116"),
    CARD("card", "120");

    private final String name;
    private final String dbType;

    MsgBoxContentType(String name, String dbType) {
        this.name = name;
        this.dbType = dbType;
    }

    public String getDBType() {
        return dbType;
    }

    /**
     * The kind named so by a page (any case), or null for a name the message box does not know.
     */
    public static MsgBoxContentType getType(String name) {
        for (MsgBoxContentType type : values()) {
            if (type.name.equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
