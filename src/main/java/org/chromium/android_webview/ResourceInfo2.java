/*
 * Mutable holder for a name, a value, an int type and int flags, all public and all set together
 * by the constructor.
 */
package org.chromium.android_webview;

public final class ResourceInfo2 {
    public String name;
    public String value;
    public int type;
    public int flags;

    public ResourceInfo2(String name, String value, int type, int flags) {
        this.name = name;
        this.value = value;
        this.type = type;
        this.flags = flags;
    }
}
