package com.alibaba.triver.triver_worker;

public final class R {
    private R() {
    }

    /**
     * string resources.
     */
    public static final class string {
        public static final int app_name = 2131755316;
        private string() {
        }
    }
}
