package com.uc.process;

/**
 * 渲染进程模式: 0 single process, 1 multi process with seccomp, 2 isolated with seccomp;
 * stats add 10 when seccomp is off (11, 12). -1 means not decided yet.
 */
public interface RenderMode {
    int SINGLE = 0;
    int MULTI = 1;
    int ISOLATED = 2;
    int MULTI_NO_SECCOMP = 11;
    int ISOLATED_NO_SECCOMP = 12;

    final class Checker {
        /**
         * A decided mode, as the stats record it; -1 and any other value are not normal.
         */
        public static boolean isNormal(final int mode) {
            return mode == SINGLE || mode == MULTI || mode == ISOLATED
                    || mode == MULTI_NO_SECCOMP || mode == ISOLATED_NO_SECCOMP;
        }
    }
}
