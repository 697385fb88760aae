/*
 * Base class an integrating app extends to supply customizers for each mode type, with a business
 * name and optional resource ids. The host sets the shared TaopaiParams first and calls load and
 * release around use; these forward to the subclass hooks.
 */
package com.taobao.taopai.custom.api;

import android.support.annotation.IdRes;

import com.taobao.taopai.business.common.model.TaopaiParams;

import java.io.Serializable;

/**
 * 使用taopai的开发者，需要继承该类，并实现里面的各种抽象方法<br>
 * 可利用load与release方法判断合适释放资源<br>
 */
public abstract class AbstractCustomizerProvider implements Serializable {
    public static final int INVALIED_RESID = Integer.MIN_VALUE;
    protected TaopaiParams    taopaiParams;

    /**
     * 此方法可用来释放加载的资源
     */
    protected abstract void onRelease();

    /**
     * 在该方法可主动去加载资源
     */
    protected abstract void onLoaded();

    /**
     * 该方法要求返回具体的定制器实例
     * 定制器类型的定义{@link TaopaiCustomizer}
     */
    public abstract TaopaiCustomizer onGetCustomizer(int modeType);

    /**
     * 获取业务名称<br>
     */
    public abstract String getBizName();

    /**
     * The default returns INVALIED_RESID for every name, so a subclass must override this to map
     * names to real ids.
     */
    @IdRes
    public int getResourceId(String name) {
        return INVALIED_RESID;
    }

    /**
     * 从该方法可获取定制器
     */
    public final TaopaiCustomizer getCustomizer(int modeType) {
        // A null customizer is returned as is; otherwise it gets the params held now, which are
        // null if setTaopaiParameters was never called.
        TaopaiCustomizer customizer = onGetCustomizer(modeType);
        if (customizer != null) {
            customizer.setTaopaiParams(this.taopaiParams);
        }
        return customizer;
    }

    public final void release() {
        onRelease();
    }

    public final void load() {
        onLoaded();
    }

    public void setTaopaiParameters(TaopaiParams taopaiParams) {
        this.taopaiParams = taopaiParams;
    }


}
