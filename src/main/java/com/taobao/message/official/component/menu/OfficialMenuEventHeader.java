/*
 * Serializable header carrying a protocol version plus type, format and layout identifiers, each
 * with its own version, for an official-menu event message. Instances are filled field by field
 * after the no-arg constructor or all at once through the seven-argument one; toString prints
 * every field quoted.
 */
package com.taobao.message.official.component.menu;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 *  内容主体标记
 */
@Keep
public class OfficialMenuEventHeader implements Serializable {
    private static final long serialVersionUID = 2739550163382512134L;

    /**
     * Marker for an unset type, format or layout; those three fields start at this value while the
     * version fields start at 0.
     */
    public static final int NONE = -1;

    public int version;
    public int type = NONE;
    public int typeVersion;
    public int format = NONE;
    public int formatVersion;
    public int layout = NONE;
    public int layoutVersion;

    public OfficialMenuEventHeader() {
    }

    @Override
    public String toString() {
        return "Header{" +
                "version='" + version + '\'' +
                ", type='" + type + '\'' +
                ", typeVersion='" + typeVersion + '\'' +
                ", format='" + format + '\'' +
                ", formatVersion='" + formatVersion + '\'' +
                ", layout='" + layout + '\'' +
                ", layoutVersion='" + layoutVersion + '\'' +
                '}';
    }

    /**
     * Copies every argument as given, so NONE must be passed explicitly for a part that is absent.
     */
    public OfficialMenuEventHeader(int version,
                                   int type,
                                   int typeVersion,
                                   int format,
                                   int formatVersion,
                                   int layout,
                                   int layoutVersion) {
        this.version = version;
        this.type = type;
        this.typeVersion = typeVersion;
        this.format = format;
        this.formatVersion = formatVersion;
        this.layout = layout;
        this.layoutVersion = layoutVersion;
    }
}
