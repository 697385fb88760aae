/*
 * Adds three click action codes, 101 to 103, to TBMiniAppUserAction.
 */
package com.alibaba.triver.embed.video.fullscreenvideo;

public interface TBMiniAppUserActionStd extends TBMiniAppUserAction {
    int ON_CLICK_START_THUMB = 101;
    int ON_CLICK_BLANK = 102;
    int ON_CLICK_START_WIFIDIALOG = 103;
}
