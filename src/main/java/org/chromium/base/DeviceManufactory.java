package org.chromium.base;

/**
 * The device maker as a code for the engine's per-vendor choices; 0 is a maker without special
 * handling, and that is every maker this build knows of.
 */
public class DeviceManufactory {
    public static int manufactory = 0;

    private DeviceManufactory() {
    }
}
