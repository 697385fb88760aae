package com.alibaba.triver.embed.camera;

public final class R {
    private R() {}
    public static final class id {
        public static final int backend = 2131362175;
        public static final int surface_view = 2131364263;
        public static final int gl_texture_view = 2131362846;
        public static final int texture_view = 2131364432;
        public static final int total = 2131364509;

        private id() {}
    }
    public static final class layout {
        public static final int triver_gl_texture_view = 2131493728;
        public static final int triver_surface_view = 2131493759;
        public static final int triver_texture_view = 2131493760;

        private layout() {}
    }
    public static final class string {
        public static final int app_name = 2131755316;

        private string() {}
    }

}
