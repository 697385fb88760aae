package com.taobao.android.dinamicx;

import android.content.Context;

/**
 * The app's start of DinamicX: shares its widgets, event handlers, functions and image loader with
 * all engines.
 */
public class AliDinamicX {

    public static void b(Context context, DXGlobalInitConfig.Builder builder, boolean debug) {
        DinamicXEngine.a(context, builder.a(debug).a());
    }
}
