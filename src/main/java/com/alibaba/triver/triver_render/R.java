package com.alibaba.triver.triver_render;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int barWeight = 2130968685;
        public static final int centreColor = 2130968734;
        public static final int connectingLineColor = 2130968778;
        public static final int connectingLineWeight = 2130968779;
        public static final int editBarColor = 2130968893;
        public static final int progress_dot_margin = 2130969221;
        public static final int progress_dot_size = 2130969222;
        public static final int ringColor = 2130969273;
        public static final int ringProgressColor = 2130969274;
        public static final int ringWidth = 2130969275;
        public static final int thumbColorNormal = 2130969557;
        public static final int thumbColorPressed = 2130969558;
        public static final int thumbImageNormal = 2130969559;
        public static final int thumbImagePressed = 2130969560;
        public static final int thumbRadius = 2130969561;
        public static final int tickCount = 2130969565;
        public static final int tickHeight = 2130969566;

        private attr() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165292;
        public static final int activity_vertical_margin = 2131165293;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int seekbar = 2131232027;
        public static final int seekbar_thumb = 2131232028;
        public static final int triver_progress_view_bg = 2131232735;
        public static final int triver_progress_view_bg_white = 2131232741;
        public static final int triver_progressbar = 2131232742;
        public static final int triver_refresh_arrow = 2131232747;
        public static final int triver_refresh_arrow_gray = 2131232748;
        public static final int triver_tools_refresh_header_loading_black1 = 2131232774;
        public static final int triver_tools_refresh_header_loading_black2 = 2131232775;
        public static final int triver_tools_refresh_header_loading_white1 = 2131232776;
        public static final int triver_tools_refresh_header_loading_white2 = 2131232777;

        private drawable() {
        }
    }

    public static final class id {
        public static final int progress_dot1 = 2131363750;
        public static final int progress_dot2 = 2131363751;
        public static final int progress_dot3 = 2131363752;
        public static final int triver_icon = 2131364630;
        public static final int triver_progress = 2131364635;
        public static final int triver_tip = 2131364652;
        public static final int triver_webview_id = 2131364656;

        private id() {
        }
    }

    public static final class layout {
        public static final int triver_open_refresh_header = 2131493751;
        public static final int triver_tools_refresh_header = 2131493762;
        public static final int triver_view_progress_dot = 2131493767;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int seek_bkg = 2131623962;
        public static final int seekbar_thumb_normal = 2131623963;
        public static final int seekbar_thumb_pressed = 2131623964;

        private mipmap() {
        }
    }

    public static final class raw {
        public static final int component = 2131689483;

        private raw() {
        }
    }

    public static final class string {
        public static final int triver_open_pullrefresh_tip = 2131757008;
        public static final int triver_open_refresh_tip = 2131757009;
        public static final int triver_open_releaserefresh_tip = 2131757010;
        public static final int triver_tools_refresh_tip = 2131757032;

        private string() {
        }
    }

    public static final class style {
        public static final int Triver_ProgressBar = 2131821209;
        public static final int Widget_SeekBar_Normal = 2131821325;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] ProgressView = {R.attr.progress_dot_margin, R.attr.progress_dot_size, 2130969654, 2130969655, 2130969656, 2130969846, 2130969847};
        public static final int ProgressView_progress_dot_margin = 0;
        public static final int ProgressView_progress_dot_size = 1;
        public static final int ProgressView_triver_dot_color = 2;
        public static final int ProgressView_triver_dot_margin = 3;
        public static final int ProgressView_triver_dot_size = 4;
        public static final int ProgressView_wml_dot_margin = 5;
        public static final int ProgressView_wml_dot_size = 6;
        public static final int[] RangeBar = {R.attr.barWeight, R.attr.connectingLineColor, R.attr.connectingLineWeight, R.attr.editBarColor, R.attr.thumbColorNormal, R.attr.thumbColorPressed, R.attr.thumbImageNormal, R.attr.thumbImagePressed, R.attr.thumbRadius, R.attr.tickCount, R.attr.tickHeight};
        public static final int RangeBar_barWeight = 0;
        public static final int RangeBar_connectingLineColor = 1;
        public static final int RangeBar_connectingLineWeight = 2;
        public static final int RangeBar_editBarColor = 3;
        public static final int RangeBar_thumbColorNormal = 4;
        public static final int RangeBar_thumbColorPressed = 5;
        public static final int RangeBar_thumbImageNormal = 6;
        public static final int RangeBar_thumbImagePressed = 7;
        public static final int RangeBar_thumbRadius = 8;
        public static final int RangeBar_tickCount = 9;
        public static final int RangeBar_tickHeight = 10;
        public static final int[] RoundProgressBar = {R.attr.centreColor, R.attr.ringColor, R.attr.ringProgressColor, R.attr.ringWidth};
        public static final int RoundProgressBar_centreColor = 0;
        public static final int RoundProgressBar_ringColor = 1;
        public static final int RoundProgressBar_ringProgressColor = 2;
        public static final int RoundProgressBar_ringWidth = 3;

        private styleable() {
        }
    }
}
