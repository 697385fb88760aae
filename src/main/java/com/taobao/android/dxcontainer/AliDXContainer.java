package com.taobao.android.dxcontainer;

import android.content.Context;

/**
 * The app's start of the container framework (after DinamicX).
 */
public class AliDXContainer {

    public static void a(Context context, DXContainerGlobalInitConfig.Builder builder, boolean debug) {
        DXContainerGlobalCenter.init(builder.a(debug).a());
    }
}
