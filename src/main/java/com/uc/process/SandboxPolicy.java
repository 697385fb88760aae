package com.uc.process;

/**
 * 沙箱策略: the render process of a non-isolated mode (1, 11) runs in the fallback (plain
 * sandboxed) service; isolated modes (2, 12) need the isolated one.
 */
public final class SandboxPolicy {
    public static final SandboxPolicy fallbackPolicy = new SandboxPolicy();

    private SandboxPolicy() {
    }

    public boolean isFallbackAllowed(int multiProcMode) {
        return multiProcMode != RenderMode.ISOLATED && multiProcMode != RenderMode.ISOLATED_NO_SECCOMP;
    }
}
