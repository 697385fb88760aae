/*
 * A support Fragment tied to one FragmentEditorModule, which supplies its enter and exit
 * animations.
 */
package com.taobao.taopai.container.edit.module.show.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.taobao.taopai.business.EditorComponent;
import com.taobao.tixel.inject.ObjectLocator;

public class EditorFragment<T extends FragmentEditorModule> extends Fragment {

    protected T mEditorModule;

    protected final EditorComponent getComponent() {
        // Requires the hosting activity to implement ObjectLocator; otherwise the cast throws
        // ClassCastException.
        return ((ObjectLocator<?>) getActivity()).locate(null, EditorComponent.class);
    }

    public final void setEditorModule(T editorModule) {
        mEditorModule = editorModule;
    }

    /**
     * Empty hooks that FragmentEditorModule calls from onStart (commit) and onStop (rollback).
     */
    public void commit() {

    }

    public void rollback() {

    }

    /**
     * Uses mEditorModule without a null check, so setEditorModule must run before the fragment is
     * animated; FragmentEditorModule.getFragment does this. A null result means no animation.
     */
    @Override
    public final Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return enter ? mEditorModule.createShowAnimation() : mEditorModule.createHideAnimation();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
