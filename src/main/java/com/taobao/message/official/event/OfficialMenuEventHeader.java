/*
 * Describes the type, format and layout parts of a menu event message, each with its own version,
 * plus an overall protocol version. OfficialMenuEventBuilder sets version to 2 and fills only the
 * parts it is given.
 */
package com.taobao.message.official.event;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class OfficialMenuEventHeader implements Serializable {
    private static final long serialVersionUID = 2739550163382512134L;

    /**
     * Marks a part that was never set: type, format and layout start at this value, while their
     * versions start at 0.
     */
    public static final int    NONE                  = -1;

    public              int    version;
    public              int    type                  = NONE;
    public              int    typeVersion;
    public              int    format                = NONE;
    public              int    formatVersion;
    public              int    layout                = NONE;
    public              int    layoutVersion;

    public OfficialMenuEventHeader() {
    }

    public OfficialMenuEventHeader(int version, int type, int typeVersion, int format, int formatVersion, int layout, int layoutVersion) {
        this.version = version;
        this.type = type;
        this.typeVersion = typeVersion;
        this.format = format;
        this.formatVersion = formatVersion;
        this.layout = layout;
        this.layoutVersion = layoutVersion;
    }

    @Override
    public String toString() {
        // Every value, including the ints, is wrapped in single quotes in this text.
        return "Header{" +
                "version='" + version + '\'' +
                ", type='" + type + '\'' +
                ", typeVersion='" + typeVersion + '\'' +
                ", format='" + format + '\'' +
                ", formatVersion='" + formatVersion + '\'' +
                ", layout='" + layout + '\'' +
                ", layoutVersion='" + layoutVersion +  '\'' +
                '}';
    }
}
