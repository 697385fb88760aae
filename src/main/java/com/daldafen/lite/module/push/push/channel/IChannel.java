/*
 * Contract for starting a push channel with a context and app settings.
 */
package com.daldafen.lite.module.push.push.channel;

import android.content.Context;

public interface IChannel {

    void init(Context context, int environment, String appKey, String ttid);
}
