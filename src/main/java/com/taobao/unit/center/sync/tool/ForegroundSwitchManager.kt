/*
 * Tracks whether the app has any started activity by counting lifecycle start and stop events. It
 * tells every registered listener when that count rises from zero or falls back to zero. init has
 * to succeed once, with an Application available from Env, before anything is counted.
 */
package com.taobao.unit.center.sync.tool

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.taobao.message.kit.util.Env
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Counts the app's started activities and tells the listeners when the count leaves or reaches
 * zero (the app goes to the background or comes back).
 */
object ForegroundSwitchManager {
    private val listeners = CopyOnWriteArrayList<ForegroundEventListener>()
    private var started = 0
    private var inited = false

    @Synchronized
    fun init() {
        // The method is synchronized, so two calls at once cannot register the callbacks twice;
        // with no Application yet, inited stays false and a later call can try again.
        if (inited) return
        val app: Application = Env.getApplication() ?: return
        inited = true
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                // The post-increment compares the old value, so only the first start (0 becomes 1)
                // reports the move to the foreground.
                if (started++ == 0) notify(ForegroundEvent.BACK_2_FORE)
            }

            override fun onActivityStopped(activity: Activity) {
                // The guard keeps the count from going below zero when a stop arrives without a
                // counted start, as for an activity started before init ran.
                if (started > 0 && --started == 0) notify(ForegroundEvent.FORE_2_BACK)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    fun addListener(listener: ForegroundEventListener) {
        listeners.add(listener)
    }

    private fun notify(event: ForegroundEvent) {
        // The copy-on-write list lets a listener be added during this loop without an exception; a
        // listener added that way is not told of the current event.
        for (listener in listeners) listener.onEvent(event)
    }
}
