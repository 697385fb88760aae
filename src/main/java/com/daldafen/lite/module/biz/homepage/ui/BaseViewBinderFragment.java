/*
 * Forwards fragment lifecycle callbacks to view binders that the subclass supplies once, in
 * onCreate. Each forwarding callback calls super first, then calls the same callback on every
 * binder in registration order. onCreateView, onSaveInstanceState and onViewStateRestored only
 * defer to super, so binders never see saved-state writes or view-state restores.
 */
package com.daldafen.lite.module.biz.homepage.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldafen.lite.module.biz.homepage.ui.viewbinder.IViewBinder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseViewBinderFragment extends Fragment {

    private static final String TAG = "BaseViewBinderFragment";

    /**
     * Empty until onCreate fills it; every forwarding callback iterates it in registration order.
     */
    private final List<IViewBinder> myViewBinders = new ArrayList<>();

    /**
     * Must return a non-null list, since ArrayList.addAll throws NullPointerException on null.
     */
    protected abstract List<IViewBinder> registerViewBinders();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Filled before the loop, so each binder's onCreate sees the same saved state the fragment
        // received.
        myViewBinders.addAll(registerViewBinders());

        for (IViewBinder binder : myViewBinders) {
            binder.onCreate(savedInstanceState);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Subclasses supply the view by overriding this; with the default null view, onViewCreated
        // and the binders' onViewCreated are not called.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Binders are destroyed after super.onDestroy has run.
        for (IViewBinder binder : myViewBinders) {
            binder.onDestroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (IViewBinder binder : myViewBinders) {
            // Each binder receives the hosting activity so it can release resources tied to the
            // destroyed view.
            binder.onViewDestroyed(getActivity());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        for (IViewBinder binder : myViewBinders) {
            binder.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (IViewBinder binder : myViewBinders) {
            binder.onLowMemory();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (IViewBinder binder : myViewBinders) {
            binder.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (IViewBinder binder : myViewBinders) {
            binder.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        for (IViewBinder binder : myViewBinders) {
            binder.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (IViewBinder binder : myViewBinders) {
            binder.onStop();
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (IViewBinder binder : myViewBinders) {
            // The cast requires the fragment's root view to be a ViewGroup; any other root view
            // throws ClassCastException.
            binder.onViewCreated(getActivity(), (ViewGroup) view);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }
}
