package com.alibaba.triver.kit.alibaba;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f100134;

        private string() {
        }
    }
}
