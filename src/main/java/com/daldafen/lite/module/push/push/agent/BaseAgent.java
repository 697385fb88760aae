/*
 * Template for push agents: init stores the context, environment, app key and ttid in fields, then
 * calls setEnvironment before register, so subclasses see filled fields and an applied environment
 * when they register.
 */
package com.daldafen.lite.module.push.push.agent;

import android.content.Context;

import com.taobao.agoo.IRegister;

public abstract class BaseAgent implements IAgent {
    protected Context context;
    protected int environment;
    protected String appKey;
    protected String ttid;

    @Override
    public void init(Context context, int environment, String appKey, String ttid, IRegister register) {
        this.context = context;
        this.environment = environment;
        this.appKey = appKey;
        this.ttid = ttid;
        setEnvironment();
        register(register);
    }

    abstract void setEnvironment();

    abstract void register(IRegister register);
}
