package com.alibaba.ariver.commonability;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int tiny_nfc_service_name = 0x7f1006dd;
        public static final int h5_add_contact_create = 0x7f1002a4;
        public static final int h5_add_contact_update = 0x7f1002a5;
        public static final int h5_add_contact_wechat = 0x7f1002a6;

        private string() {
        }
    }

    public static final class xml {
        public static final int tiny_app_apdu_service = 0x7f13000c;

        private xml() {
        }
    }
}
