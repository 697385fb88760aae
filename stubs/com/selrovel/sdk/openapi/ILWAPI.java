// Stand-in for the Selrovel share SDK: the link to the Selrovel app.
package com.selrovel.sdk.openapi;

import android.content.Context;

import com.selrovel.sdk.message.IILWMessage;

public interface ILWAPI {
    boolean isLWAppInstalled();

    void transactData(Context context, IILWMessage message, int sdkVersion);
}
