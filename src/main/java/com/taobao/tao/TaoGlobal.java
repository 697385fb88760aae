/*
 * Both getters return the same object: the Application that BaseAppContext holds, which
 * TaoApplication.onCreate supplies through the builder.
 */
package com.taobao.tao;

import android.app.Application;
import android.content.Context;

import com.daldafen.lite.core.base.business.config.BaseAppContext;

/**
 * 全局的 Application, 由启动时填入的 BaseAppContext 提供
 */
public class TaoGlobal {

    public static Application getApplication() {
        return BaseAppContext.getApplication();
    }

    public static Context getContext() {
        return BaseAppContext.getApplication();
    }
}
