package com.alibaba.triver.tracedebug;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131755316;

        private string() {
        }
    }
}
