/*
 * Template for push channels: init stores the context, environment, app key and ttid, then calls
 * setEnvironment before setup, so a subclass builds its connection with the environment already
 * applied.
 */
package com.daldafen.lite.module.push.push.channel;

import android.content.Context;

public abstract class BaseChannel implements IChannel {
    protected Context context;
    protected int environment;
    protected String appKey;
    protected String ttid;

    @Override
    public void init(Context context, int environment, String appKey, String ttid) {
        this.context = context;
        this.environment = environment;
        this.appKey = appKey;
        this.ttid = ttid;
        setEnvironment();
        setup();
    }

    abstract void setup();

    abstract void setEnvironment();
}
