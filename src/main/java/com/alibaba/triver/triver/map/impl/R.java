package com.alibaba.triver.triver.map.impl;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int triver_amap_bus = 2131232664;
        public static final int triver_amap_car = 2131232665;
        public static final int triver_amap_end = 2131232666;
        public static final int triver_amap_man = 2131232667;
        public static final int triver_amap_start = 2131232668;
        public static final int triver_bg_map_info_window = 2131232681;
        public static final int triver_ic_map_location_point = 2131232692;

        private drawable() {
        }
    }

    public static final class id {
        public static final int desc = 2131362543;
        public static final int title = 2131364443;

        private id() {
        }
    }

    public static final class layout {
        public static final int triver_map_default_info_window = 2131493741;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755316;

        private string() {
        }
    }
}
