/*
 * Describes one capture-tool entrance: its id, the camera modes it applies to, and the argument it
 * sends when tapped.
 */
package com.taobao.taopai.custom.api.record;

import java.util.HashSet;

public final class EntranceDescriptor {
    public String entranceId;
    public final HashSet<Integer> supportedModes = new HashSet<>();
    public String actionArg;

    public final boolean supportsMode(int cameraMode) {
        for (Integer mode : supportedModes) {
            // Null elements in the set are skipped, not unboxed.
            if (mode != null && mode.intValue() == cameraMode) {
                return true;
            }
        }
        return false;
    }

}
