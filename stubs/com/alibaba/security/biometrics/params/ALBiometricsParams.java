// Stand-in for the liveness SDK's screen parameters.
package com.alibaba.security.biometrics.params;

import java.io.Serializable;

public class ALBiometricsParams implements Serializable {

    /** Shows the guide step before detection. */
    public boolean stepNav = false;
    /** Runs the adjust (keep still) step. */
    public boolean stepAdjust = true;
    /** Theme name, see ThemeManager; null keeps the built-in one. */
    public String theme;
    /** Uses the back camera instead of the front one. */
    public boolean backCameraCfg = false;
    /** The caller shows its own camera check. */
    public boolean showCheckDialog = false;
    /** Allows x86 devices. */
    public boolean supportX86 = true;
}
