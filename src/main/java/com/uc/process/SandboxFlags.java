package com.uc.process;

import org.chromium.base.UCBuild;

/**
 * 沙箱调试开关: debug and verbose sandbox logs are written only while enabled, which follows
 * the renderer debug-log property.
 */
public final class SandboxFlags {
    public static boolean enabled = UCBuild.ENABLE_RENDERER_DEBUG_LOG;

    private SandboxFlags() {
    }
}
