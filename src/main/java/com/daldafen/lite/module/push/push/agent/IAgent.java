/*
 * Contract for starting a push agent with app settings and a registration callback.
 */
package com.daldafen.lite.module.push.push.agent;

import android.content.Context;

import com.taobao.agoo.IRegister;

public interface IAgent {

    void init(Context context, int environment, String appKey, String ttid, IRegister register);
}
