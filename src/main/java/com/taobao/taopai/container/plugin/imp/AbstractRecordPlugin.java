/*
 * Base for recorder plugins; it holds the context, recorder model, params, session client and
 * module manager that they act on.
 */
package com.taobao.taopai.container.plugin.imp;

import android.content.Context;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.container.edit.IPlugin;
import com.taobao.taopai.container.record.CustomModuleManager;

import java.lang.ref.WeakReference;

public abstract class AbstractRecordPlugin implements IPlugin {

    protected WeakReference<Context> contextRef;
    protected RecorderModel recorderModel;
    protected CustomModuleManager moduleManager;
    protected TaopaiParams params;
    protected SessionClient sessionClient;

    public void init(Context context, RecorderModel recordModel, TaopaiParams params, SessionClient sessionClient, CustomModuleManager moduleManager) {
        // The context is held weakly so that a plugin does not keep the activity alive. Subclasses
        // need init called before excute, and contextRef.get() returns null once the context is
        // collected.
        this.contextRef = new WeakReference<Context>(context);
        this.recorderModel = recordModel;
        this.params = params;
        this.sessionClient = sessionClient;
        this.moduleManager = moduleManager;
    }
}
