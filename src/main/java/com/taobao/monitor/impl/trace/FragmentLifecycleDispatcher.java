/*
 * Bridges the support library's fragment lifecycle callbacks to a list of monitoring listeners.
 * Once registered with a FragmentManager, each framework callback reads the wall-clock time once
 * and forwards the fragment and that time to every listener. The manager, context, bundle and view
 * arguments are dropped. The class keeps its own copy-on-write listener list rather than extending
 * AbsDispatcher, because Java allows one superclass and this class already extends
 * FragmentLifecycleCallbacks. It stores nothing per fragment, so every callback is independent of
 * the ones before it.
 */
package com.taobao.monitor.impl.trace;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.taobao.monitor.impl.util.TimeUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 分发Fragment生命周期：登记到FragmentManager上，每个回调带上发生的时间转给监听者
 */
public class FragmentLifecycleDispatcher extends FragmentManager.FragmentLifecycleCallbacks
        implements IDispatcher<FragmentLifecycleDispatcher.IFragmentLifeCycle> {

    /**
     * Has one method for each of the fourteen framework callbacks, and each receives the fragment
     * plus epoch milliseconds from TimeUtils.currentTimeMillis. Implementers must implement every
     * method, even events they ignore, because the interface has no default methods.
     */
    public interface IFragmentLifeCycle {
        void onFragmentPreAttached(Fragment fragment, long time);

        void onFragmentAttached(Fragment fragment, long time);

        void onFragmentPreCreated(Fragment fragment, long time);

        void onFragmentCreated(Fragment fragment, long time);

        void onFragmentActivityCreated(Fragment fragment, long time);

        void onFragmentViewCreated(Fragment fragment, long time);

        void onFragmentStarted(Fragment fragment, long time);

        void onFragmentResumed(Fragment fragment, long time);

        void onFragmentPaused(Fragment fragment, long time);

        void onFragmentStopped(Fragment fragment, long time);

        void onFragmentSaveInstanceState(Fragment fragment, long time);

        void onFragmentViewDestroyed(Fragment fragment, long time);

        void onFragmentDestroyed(Fragment fragment, long time);

        void onFragmentDetached(Fragment fragment, long time);
    }

    /**
     * Copy-on-write, so a listener added or removed during a dispatch does not change the loop
     * already running; each registration copies the whole list.
     */
    private final List<IFragmentLifeCycle> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void addListener(IFragmentLifeCycle listener) {
        // Ignores nulls and listeners equal to one already registered, so each listener gets an
        // event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(IFragmentLifeCycle listener) {
        listeners.remove(listener);
    }

    /**
     * Runs before the fragment's own onAttach; the Context argument is not passed on.
     */
    @Override
    public void onFragmentPreAttached(FragmentManager fm, Fragment f, Context context) {
        // The time is read once before the loop, so all listeners get the same timestamp for this
        // event, whatever time slower listeners spend.
        long time = TimeUtils.currentTimeMillis();
        for (IFragmentLifeCycle listener : listeners) {
            listener.onFragmentPreAttached(f, time);
        }
    }

    @Override
    public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
        long time = TimeUtils.currentTimeMillis();
        for (IFragmentLifeCycle listener : listeners) {
            listener.onFragmentAttached(f, time);
        }
    }

    /**
     * Runs before the fragment's onCreate. The saved-state bundle is dropped, so listeners cannot
     * tell a fresh create from a restore.
     */
    @Override
    public void onFragmentPreCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        long time = TimeUtils.currentTimeMillis();
        for (IFragmentLifeCycle listener : listeners) {
            listener.onFragmentPreCreated(f, time);
        }
    }

    @Override
    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        long time = TimeUtils.currentTimeMillis();
        for (IFragmentLifeCycle listener : listeners) {
            listener.onFragmentCreated(f, time);
        }
    }

    @Override
    public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        long time = TimeUtils.currentTimeMillis();
        for (IFragmentLifeCycle listener : listeners) {
            listener.onFragmentActivityCreated(f, time);
        }
    }

    /**
     * The created view is dropped; listeners receive only the fragment and the time.
     */
    @Override
    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        long time = TimeUtils.currentTimeMillis();
        for (IFragmentLifeCycle listener : listeners) {
            listener.onFragmentViewCreated(f, time);
        }
    }

    @Override
    public void onFragmentStarted(FragmentManager fm, Fragment f) {
        long time = TimeUtils.currentTimeMillis();
        for (IFragmentLifeCycle listener : listeners) {
            listener.onFragmentStarted(f, time);
        }
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        long time = TimeUtils.currentTimeMillis();
        for (IFragmentLifeCycle listener : listeners) {
            listener.onFragmentResumed(f, time);
        }
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        long time = TimeUtils.currentTimeMillis();
        for (IFragmentLifeCycle listener : listeners) {
            listener.onFragmentPaused(f, time);
        }
    }

    @Override
    public void onFragmentStopped(FragmentManager fm, Fragment f) {
        long time = TimeUtils.currentTimeMillis();
        for (IFragmentLifeCycle listener : listeners) {
            listener.onFragmentStopped(f, time);
        }
    }

    /**
     * Only the time of the save is forwarded. outState is neither read nor written, so listeners
     * cannot add to it.
     */
    @Override
    public void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState) {
        long time = TimeUtils.currentTimeMillis();
        for (IFragmentLifeCycle listener : listeners) {
            listener.onFragmentSaveInstanceState(f, time);
        }
    }

    @Override
    public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
        long time = TimeUtils.currentTimeMillis();
        for (IFragmentLifeCycle listener : listeners) {
            listener.onFragmentViewDestroyed(f, time);
        }
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        long time = TimeUtils.currentTimeMillis();
        for (IFragmentLifeCycle listener : listeners) {
            listener.onFragmentDestroyed(f, time);
        }
    }

    /**
     * The last callback for a fragment. Nothing was stored for it, so nothing needs clearing here.
     */
    @Override
    public void onFragmentDetached(FragmentManager fm, Fragment f) {
        long time = TimeUtils.currentTimeMillis();
        for (IFragmentLifeCycle listener : listeners) {
            listener.onFragmentDetached(f, time);
        }
    }
}
