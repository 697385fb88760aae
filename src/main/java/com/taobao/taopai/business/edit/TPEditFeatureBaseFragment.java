/*
 * Base for the editor's tab fragments. Once the activity is created, it looks up the shared
 * EditorModel, registers itself as a module and subscribes to model and effect-track changes,
 * turning them into empty hooks for subclasses to override. It also decides when initFeature and
 * the tracking hook run, based on visibility hints and a one-time first-entry flag set by the
 * pager adapter. The default EditorModule callbacks do nothing.
 */
package com.taobao.taopai.business.edit;

import android.databinding.Observable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.taobao.taopai.business.EditorComponent;
import com.taobao.taopai.business.TPEditVideoActivity;
import com.taobao.tixel.inject.ObjectLocator;
import com.taobao.taopai.media.MediaPlayer2;

public abstract class TPEditFeatureBaseFragment extends Fragment implements EditorModule {

    private EditorModel model;

    /**
     * When true, the tracking hook is skipped the next time the tab becomes visible, and the flag
     * is then cleared.
     */
    private boolean firstInFlag = false;

    public TPEditFeatureBaseFragment() {
    }

    protected final EditorComponent getComponent() {
        // Requires the host activity to implement ObjectLocator.
        return ((ObjectLocator<?>) getActivity()).locate(null, EditorComponent.class);
    }

    protected EditorModel getModel() {
        // Null until onActivityCreated has run, so subclasses should only call it from then on.
        return model;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        model = ((ObjectLocator<?>) getActivity()).locate(null, EditorModel.class);

        // Registration lets the model call this fragment's EditorModule callbacks.
        model.addModule(this);

        model.addOnPropertyChangedCallback(onModelPropertyChanged);
        // Attached to the editor itself, so it fires on every notifyChange from addEffect,
        // endEffect, clearEffectTrack and setProject.
        model.getEffectTrackEditor().addOnPropertyChangedCallback(onEffectTrackChanged);
    }
    @Override
    public void onDestroy() {
        // Guards against destruction before onActivityCreated has assigned the model.
        if (null != model) {
            model.removeModule(this);

            model.getEffectTrackEditor().removeOnPropertyChangedCallback(onEffectTrackChanged);
        }

        super.onDestroy();
    }

    private final Observable.OnPropertyChangedCallback onEffectTrackChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // On every change, whatever the property id, the overlay hook runs before the track
            // hook.
            onEffectTrackOverlayChanged();
            onEffectTrackChanged();
        }
    };

    private Observable.OnPropertyChangedCallback onModelPropertyChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // property ids: 1 = audio track, 3 = primary track mute
            switch (propertyId)
            {
            case 1:
                {
                    onAudioTrackChanged();
                }
                break;

            case 3:
                {
                    onPrimaryTrackMuteChanged();
                }
                break;
            }
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity currentActivity = getActivity();
        TPEditVideoActivity act = (TPEditVideoActivity)currentActivity;
        // True only when the activity's default tab description equals "filter".
        boolean isUserOpenFilterThenUserFilterTab = (act.getDefaultTabDesc() != null && (currentActivity instanceof TPEditVideoActivity) && act.getDefaultTabDesc().equals("filter"));
        // At view creation, initFeature runs only for a visible tab when filter is the default
        // tab. Otherwise it waits for setUserVisibleHint.
        if (getUserVisibleHint() && isUserOpenFilterThenUserFilterTab) {
            initFeature();
        }
    }

    public void setFirstInFlag(boolean firstInFlag) {
        this.firstInFlag = firstInFlag;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Skipped before the fragment is attached to an activity.
            if (getActivity() != null) initFeature();
            // 如果第一次传入忽略ut
            if (firstInFlag) {
                firstInFlag = false;
                return;
            }
            utTabVisible();
        }
    }

    void utTabVisible(){ }

    void initFeature() { }

    protected void onEffectTrackChanged() { }
    protected void onEffectTrackOverlayChanged() { }

    protected void onPrimaryTrackMuteChanged() { }
    protected void onAudioTrackChanged() { }


    @Override
    public void save() {
        // NOP
    }

    @Override
    public void videoCut() {
        // NOP
    }

    @Override
    public void onPrimaryCompletion() {
        // NOP
    }

    @Override
    public void onPlayerStateChange(MediaPlayer2 mp) {
        // NOP
    }

    @Override
    public void onTimelineChanged() {
        // NOP
    }

    @Override
    public void onTimeChanged(MediaPlayer2 mp, long tsMsec) {
        // NOP
    }
}
