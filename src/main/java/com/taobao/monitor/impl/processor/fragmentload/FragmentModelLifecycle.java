/*
 * Routes fragment lifecycle callbacks to per-fragment processors. A load processor is made at
 * pre-attach and gets every later callback until detach removes it. A pop processor is made when a
 * fragment starts while a different fragment, or none, is current and the interceptor agrees; it
 * lives until that fragment's next stop. Two maps keyed by fragment hold the processors, while
 * currentFragment and startedCount track the most recent start. Callbacks for fragments without a
 * registered processor are ignored, so load tracking depends on pre-attach arriving first.
 */
package com.taobao.monitor.impl.processor.fragmentload;

import android.support.v4.app.Fragment;

import com.taobao.monitor.impl.data.GlobalStats;
import com.taobao.monitor.impl.processor.IProcessorFactory;
import com.taobao.monitor.impl.trace.FragmentLifecycleDispatcher;

import java.util.HashMap;
import java.util.Map;

public class FragmentModelLifecycle implements FragmentLifecycleDispatcher.IFragmentLifeCycle {
    /**
     * Gets the full set of callbacks for one fragment from pre-attach until detach, each with the
     * time passed in by the dispatcher.
     */
    public interface IFragmentLoadLifeCycle {
        void onFragmentActivityCreated(Fragment fragment, long time);

        void onFragmentAttached(Fragment fragment, long time);

        void onFragmentCreated(Fragment fragment, long time);

        void onFragmentDestroyed(Fragment fragment, long time);

        void onFragmentDetached(Fragment fragment, long time);

        void onFragmentPaused(Fragment fragment, long time);

        void onFragmentPreAttached(Fragment fragment, long time);

        void onFragmentPreCreated(Fragment fragment, long time);

        void onFragmentResumed(Fragment fragment, long time);

        void onFragmentSaveInstanceState(Fragment fragment, long time);

        void onFragmentStarted(Fragment fragment, long time);

        void onFragmentStopped(Fragment fragment, long time);

        void onFragmentViewCreated(Fragment fragment, long time);

        void onFragmentViewDestroyed(Fragment fragment, long time);
    }

    /**
     * Gets only start and stop, without times, for a fragment that starts while it is not current.
     */
    public interface IFragmentPopLifeCycle{
        void onFragmentStarted(Fragment fragment);
        void onFragmentStopped(Fragment fragment);
    }

    /**
     * Filled in onFragmentPreAttached and cleared in onFragmentDetached; a fragment with no entry
     * gets no load callbacks.
     */
    private Map<Fragment, IFragmentLoadLifeCycle> loadLifeCycles = new HashMap<>();
    private Map<Fragment, IFragmentPopLifeCycle> popLifeCycles = new HashMap<>();

    /**
     * Last fragment pre-attached with a load processor or started; a start for any other fragment
     * is a pop candidate.
     */
    private Fragment currentFragment;
    /**
     * Starts minus stops across all fragments; reaching zero clears currentFragment.
     */
    private int startedCount = 0;

    @Override
    public void onFragmentActivityCreated(Fragment fragment, long time) {
        IFragmentLoadLifeCycle loadLifeCycle = loadLifeCycles.get(fragment);
        if (null != loadLifeCycle){
            loadLifeCycle.onFragmentActivityCreated(fragment, time);
        }
    }

    @Override
    public void onFragmentAttached(Fragment fragment, long time) {
        IFragmentLoadLifeCycle loadLifeCycle = loadLifeCycles.get(fragment);
        if (null != loadLifeCycle){
            loadLifeCycle.onFragmentAttached(fragment, time);
        }
    }

    @Override
    public void onFragmentCreated(Fragment fragment, long time) {
        IFragmentLoadLifeCycle loadLifeCycle = loadLifeCycles.get(fragment);
        if (null != loadLifeCycle){
            loadLifeCycle.onFragmentCreated(fragment, time);
        }
    }

    @Override
    public void onFragmentDestroyed(Fragment fragment, long time) {
        IFragmentLoadLifeCycle loadLifeCycle = loadLifeCycles.get(fragment);
        if (null != loadLifeCycle){
            loadLifeCycle.onFragmentDestroyed(fragment, time);
        }
    }

    @Override
    public void onFragmentDetached(Fragment fragment, long time) {
        IFragmentLoadLifeCycle loadLifeCycle = loadLifeCycles.get(fragment);
        if (null != loadLifeCycle){
            loadLifeCycle.onFragmentDetached(fragment, time);
        }
        // Removed after forwarding, so callbacks arriving later are ignored until the fragment is
        // pre-attached again.
        loadLifeCycles.remove(fragment);
    }

    @Override
    public void onFragmentPaused(Fragment fragment, long time) {
        IFragmentLoadLifeCycle loadLifeCycle = loadLifeCycles.get(fragment);
        if (null != loadLifeCycle){
            loadLifeCycle.onFragmentPaused(fragment, time);
        }
    }

    /**
     * Callers below treat a null from either factory as no tracking and register nothing.
     */
    private final IProcessorFactory<FragmentLoadProcessor> loadFactory = new FragmentLoadProcessorFactory();

    private final IProcessorFactory<FragmentPopProcessor> popFactory = new FragmentPopProcessorFactory();

    @Override
    public void onFragmentPreAttached(Fragment fragment, long time) {
        // Records the class name even when no load processor is created.
        GlobalStats.fragmentRecorder.record(fragment.getClass().getName());
        IFragmentLoadLifeCycle loadLifeCycle = loadFactory.createProcessor();
        if (null != loadLifeCycle){
            loadLifeCycles.put(fragment, loadLifeCycle);
            loadLifeCycle.onFragmentPreAttached(fragment, time);
            // Set only when a load processor exists; the fragment's first start then matches
            // currentFragment, so it gets no pop processor.
            this.currentFragment = fragment;
        }
    }

    @Override
    public void onFragmentPreCreated(Fragment fragment, long time) {
        IFragmentLoadLifeCycle loadLifeCycle = loadLifeCycles.get(fragment);
        if (null != loadLifeCycle){
            loadLifeCycle.onFragmentPreCreated(fragment, time);
        }
    }

    @Override
    public void onFragmentResumed(Fragment fragment, long time) {
        IFragmentLoadLifeCycle loadLifeCycle = loadLifeCycles.get(fragment);
        if (null != loadLifeCycle){
            loadLifeCycle.onFragmentResumed(fragment, time);
        }
    }

    @Override
    public void onFragmentSaveInstanceState(Fragment fragment, long time) {
        IFragmentLoadLifeCycle loadLifeCycle = loadLifeCycles.get(fragment);
        if (null != loadLifeCycle){
            loadLifeCycle.onFragmentSaveInstanceState(fragment, time);
        }
    }

    @Override
    public void onFragmentStarted(Fragment fragment, long time) {
        // Counted before any other check so it stays paired with the decrement in
        // onFragmentStopped.
        startedCount ++;
        IFragmentLoadLifeCycle loadLifeCycle = loadLifeCycles.get(fragment);
        if (null != loadLifeCycle){
            loadLifeCycle.onFragmentStarted(fragment, time);
        }

        // Example: while A is current, a start for B finds A != B, so B goes to the interceptor
        // and gets a processor if it answers true and the factory returns one.
        if (currentFragment != fragment){

            boolean shouldPopFragment = FragmentInterceptorProxy.INSTANCE.needPopFragment(fragment);

            if (shouldPopFragment){
                IFragmentPopLifeCycle popLifeCycle = popFactory.createProcessor();
                if (null != popLifeCycle){
                    popLifeCycle.onFragmentStarted(fragment);
                    // A second qualifying start before a stop replaces the stored processor
                    // without notifying the old one.
                    popLifeCycles.put(fragment, popLifeCycle);
                }
            }
        }

        // Set on every start, so repeated starts of the same fragment never create pop processors.
        this.currentFragment = fragment;
    }

    @Override
    public void onFragmentStopped(Fragment fragment, long time) {
        startedCount --;

        IFragmentLoadLifeCycle loadLifeCycle = loadLifeCycles.get(fragment);
        if (null != loadLifeCycle){
            loadLifeCycle.onFragmentStopped(fragment, time);
        }

        // Removed at its stop, so the next qualifying start gets a fresh processor.
        IFragmentPopLifeCycle popLifeCycle = popLifeCycles.get(fragment);
        if (null != popLifeCycle){
            popLifeCycle.onFragmentStopped(fragment);
            popLifeCycles.remove(fragment);
        }

        // With no fragment started, the next start of any fragment, even the last current one,
        // compares against null and qualifies for a pop processor.
        if (startedCount == 0){
            currentFragment = null;
        }
    }

    @Override
    public void onFragmentViewCreated(Fragment fragment, long time) {
        IFragmentLoadLifeCycle loadLifeCycle = loadLifeCycles.get(fragment);
        if (null != loadLifeCycle){
            loadLifeCycle.onFragmentViewCreated(fragment, time);
        }
    }

    @Override
    public void onFragmentViewDestroyed(Fragment fragment, long time) {
        IFragmentLoadLifeCycle loadLifeCycle = loadLifeCycles.get(fragment);
        if (null != loadLifeCycle){
            loadLifeCycle.onFragmentViewDestroyed(fragment, time);
        }
    }
}
