/*
 * Adds a fragment with no container to a FragmentManager under a fixed tag, and uses it to turn
 * each fragment callback into a PageLifecycle value passed to its own PageLifecycleDispatcher.
 * Callers get the instance through attach, then subscribe Consumers, register listeners or read
 * the Observable, all of which delegate to the dispatcher. Each callback calls super first and
 * dispatches afterwards. onDestroy sends PAGE_DESTORY before dropping every listener and
 * subscription.
 */
package com.taobao.message.container.common.custom.lifecycle;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Field;

public class PageLifecycleDispatchFragment extends Fragment {

    private static final String TAG = "LDFragment";
    private PageLifecycleDispatcher mDispatcher;

    /**
     * The tag lookup lets repeated calls on one manager share a single dispatcher once the first
     * commit has executed. commitAllowingStateLoss lets the add go ahead even after the host saved
     * its state. If the transaction throws IllegalStateException, the exception is swallowed and
     * the new fragment is returned unattached, so it gets no lifecycle callbacks.
     */
    public static PageLifecycleDispatchFragment attach(FragmentManager fragMag) {

        PageLifecycleDispatchFragment fragment = (PageLifecycleDispatchFragment)fragMag.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PageLifecycleDispatchFragment();
            try {
                fragMag.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            }catch (IllegalStateException e) {
            }
        }
        return fragment;
    }

    public PageLifecycleDispatchFragment() {
        mDispatcher = new PageLifecycleDispatcher();
    }

    /**
     * The Consumer joins a replaying stream, so it first receives every state already dispatched
     * and then the later ones; listeners hear only later states.
     */
    public Disposable addConsumer(Consumer<PageLifecycle> lifecycle) {
        return mDispatcher.add(lifecycle);
    }

    public void addListener(OnPageLifecycleEventListener listener) {
        mDispatcher.add(listener);
    }

    public void dispatch(PageLifecycle lifecycle) {
        mDispatcher.dispatch(lifecycle);
    }

    public PageLifecycleDispatcher getDispatcher() {
        return mDispatcher;
    }

    public Observable<PageLifecycle> getObservable() {
        return mDispatcher.getObservable();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDispatcher.dispatch(PageLifecycle.PAGE_ACTIVITY_CREATED);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDispatcher.dispatch(PageLifecycle.PAGE_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sending destroy before removeAll lets every subscriber and listener see it before being
        // disposed or cleared.
        mDispatcher.dispatch(PageLifecycle.PAGE_DESTORY);
        mDispatcher.removeAll();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Resets the base Fragment's private child FragmentManager field by reflection, so a
            // later attach does not keep the manager from the previous host. If the field is
            // missing or cannot be written, the error is rethrown unchecked.
            Field childFField = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFField.setAccessible(true);
            childFField.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mDispatcher.dispatch(PageLifecycle.PAGE_PAUSE);
    }

    @Override
    public void onResume() {
        super.onResume();
        mDispatcher.dispatch(PageLifecycle.PAGE_RESUME);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mDispatcher.dispatch(PageLifecycle.PAGE_SAVE_INSTANCE_STATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        mDispatcher.dispatch(PageLifecycle.PAGE_START);
    }

    @Override
    public void onStop() {
        super.onStop();
        mDispatcher.dispatch(PageLifecycle.PAGE_STOP);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDispatcher.dispatch(PageLifecycle.PAGE_READY);
    }

    public void remove(OnPageLifecycleEventListener listener) {
        mDispatcher.remove(listener);
    }

    public void removeAll() {
        mDispatcher.removeAll();
    }

    public void remove(Disposable dis) {
        mDispatcher.remove(dis);
    }
}
