/*
 * Gives homepage view binders one DinamicX engine tied to their lifecycle. The engine is built
 * once in the constructor from the subclass's config. Each lifecycle callback first runs the
 * superclass behaviour and then calls one engine method.
 */
package com.daldafen.lite.module.biz.homepage.ui.viewbinder;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DinamicXEngine;

public abstract class BaseDXEngineViewBinder extends SimpleViewBinder {
    private final DinamicXEngine engine;

    protected BaseDXEngineViewBinder() {
        // createEngineConfig is called from this constructor, so a subclass override runs before
        // that subclass's own fields are assigned and must not read them.
        engine = new DinamicXEngine(createEngineConfig());
    }

    protected abstract DXEngineConfig createEngineConfig();

    @NonNull
    public DinamicXEngine getEngine() {
        return engine;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine.d();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        engine.e();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        engine.f();
    }

    @Override
    public void onPause() {
        super.onPause();
        engine.g();
    }

    @Override
    public void onResume() {
        super.onResume();
        engine.h();
    }

    @Override
    public void onStart() {
        super.onStart();
        engine.i();
    }

    @Override
    public void onStop() {
        super.onStop();
        engine.j();
    }
}
