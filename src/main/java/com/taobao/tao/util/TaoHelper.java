package com.taobao.tao.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.taobao.tao.Globals;
import com.taobao.tao.TaoApplication;
import com.taobao.tao.TaoPackageInfo;

public class TaoHelper {

    /**
     * Passes through whatever TaoPackageInfo.getInfo returns, unchanged.
     */
    public static String getTaoPackageInfo() {
        return TaoPackageInfo.getInfo();
    }

    /**
     * The app's ttid (channel id), which the gateway requests carry.
     */
    public static String a() {
        return TaoApplication.getTTID();
    }

    /**
     * Puts the text on the clipboard.
     */
    public static void a(String text) {
        ClipboardManager clipboard = (ClipboardManager) Globals.a().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
