// Stand-in for the avplayer video SDK: how the video fills its view.
package com.taobao.avplayer;

public enum DWAspectRatio {
    DW_FIT_CENTER, DW_CENTER_CROP, DW_FIT_X_Y
}
