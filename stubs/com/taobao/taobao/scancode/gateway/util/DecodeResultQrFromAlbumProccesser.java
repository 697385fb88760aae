// Stand-in for the scan SDK's result handler of a code picked from the album: this scan page offers no album pick, so it only holds what the page gives it.
package com.taobao.taobao.scancode.gateway.util;

import android.app.Activity;
import android.view.View;

import com.taobao.taobao.scancode.gateway.activity.ScanControlWrapper;

public class DecodeResultQrFromAlbumProccesser {
    public View resultViewController;

    public DecodeResultQrFromAlbumProccesser(ScanControlWrapper.ScanController scanController, Activity activity, String albumMode, String albumSource) {
    }
}
