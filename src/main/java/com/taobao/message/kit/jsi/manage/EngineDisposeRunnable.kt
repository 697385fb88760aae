package com.taobao.message.kit.jsi.manage

internal object EngineDisposeRunnable : Runnable {
    override fun run() {
        // Does nothing when JSIManager currently holds no engine.
        if (JSIManager.mJSEngine != null) {
            JSIManager.mJSEngine?.f()
        }
    }
}
