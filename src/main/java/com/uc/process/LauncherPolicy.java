package com.uc.process;

/**
 * Maps a request to a process type: a nonzero request gives 2, and a zero request gives 0 if the
 * fallback policy allows the current mode, otherwise 1.
 */
public interface LauncherPolicy {
    final class ProcessTypeResolver {
        static int resolveProcessType(int requestedType, int currentMultiProcMode) {
            if (requestedType == 0) {
                if (SandboxPolicy.fallbackPolicy.isFallbackAllowed(currentMultiProcMode)) {
                    return 0;
                }
                return 1;
            }
            return 2;
        }
    }
}
