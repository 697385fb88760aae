/*
 * Records the device's graphics version and extension list as JSON fields. loadVersion decides the
 * major and minor version: it queries them through GLES.glGetIntegerv when the caller passes 3 or
 * more, and otherwise uses the caller's value. It then reads the version and extension strings
 * through GLES.glGetString and parses the extensions into the Extension enum. That set, together
 * with the major version, decides which further integer queries run.
 */
package com.taobao.retrovk.opengl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.EnumSet;

public class GraphicsDeviceDescription {
    @JSONField(name = "versionMajor")
    public int majorVersion;
    @JSONField(name = "versionMinor")
    public int minorVersion;
    @JSONField(name = "version")
    public String version;
    @JSONField(name = "extensions")
    public String[] extensions;

    /**
     * Reflects whatever major version loadVersion stored, whether queried or supplied by the
     * caller.
     */
    public boolean isGles3() {
        return this.majorVersion >= 3;
    }

    public void loadVersion(final int graphicsVersion) {
        final int[] tempValue = new int[1];

        // For example, passing 3 on a device that reports 3.2 stores 3 and 2. Passing 2 stores 2.0
        // without any query.
        if (3 <= graphicsVersion) {
            majorVersion = getInteger(33307, tempValue);
            minorVersion = getInteger(33308, tempValue);
        } else {
            majorVersion = graphicsVersion;
            minorVersion = 0;
        }

        GLES.glGetString(7936);
        GLES.glGetString(7937);

        version = GLES.glGetString(7938);
        final String extensionString = GLES.glGetString(7939);
        // When the string is null, extensions keeps its prior value, which is null on a fresh
        // object; parseExtensions accepts null.
        if (extensionString != null) {
            extensions = extensionString.split(" ");
        }

        final EnumSet<Extension> extensionSet = parseExtensions(extensions);

        getInteger(34930, tempValue);
        getInteger(35660, tempValue);
        getInteger(35661, tempValue);
        getInteger(3379, tempValue);

        getInteger(34076, tempValue);
        getInteger(34921, tempValue);
        getInteger(36348, tempValue);
        getInteger(36347, tempValue);

        if (this.majorVersion >= 3) {
            getInteger(35071, tempValue);
        }

        // Each gated query runs when the major version is 3 or more, or on a lower version only
        // when the named extension was parsed.
        if (this.majorVersion >= 3 || extensionSet.contains(Extension.GL_EXT_draw_buffers)) {
            getInteger(36063, tempValue);
            getInteger(34852, tempValue);
        }

        if (this.majorVersion >= 3 || extensionSet.contains(Extension.GL_OES_texture_3D)) {
            getInteger(32883, tempValue);
        }

        if (this.majorVersion >= 3 || extensionSet.contains(Extension.GL_EXT_multisampled_render_to_texture)) {
            getInteger(36183, tempValue);
        }
    }

    /**
     * Returns slot 0 after the call, so callers must pass a buffer of length at least 1; the same
     * buffer is reused across queries.
     */
    private static int getInteger(final int name, final int[] tempValue) {
        GLES.glGetIntegerv(name, tempValue);
        return tempValue[0];
    }

    @NonNull
    static EnumSet<Extension> parseExtensions(@Nullable final String[] extensions) {
        // Names must match an Extension constant exactly. valueOf throws for unknown names, and
        // those are skipped; duplicates collapse in the set. Null input yields an empty set.
        final EnumSet<Extension> extensionSet = EnumSet.noneOf(Extension.class);
        if (extensions != null) {
            for (final String extension : extensions) {
                Extension item;
                try {
                    item = Extension.valueOf(extension);
                } catch (Exception exception) {
                    continue;
                }
                extensionSet.add(item);
            }
        }
        return extensionSet;
    }
}
