/*
 * Hosts the audio message screen. Once the activity exists, it builds an AudioMessageModel and a
 * view model from the activity's TaopaiParams and binds both view bindings created in
 * onCreateView. Resuming starts recording or asks for the microphone permission, and pausing
 * discards any unfinished recording. A successful upload returns the model's result bundle to the
 * activity and finishes it.
 */
package com.taobao.taopai.lite.audio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.api.BusinessModule;
import com.taobao.taopai.api.publish.PublishManager;
import com.taobao.taopai.business.R;
import com.taobao.tixel.inject.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.permission.TPPermissionFragment;
import com.taobao.taopai.lite.tracking.AudioMessagePageTracker;
import com.taobao.taopai.workspace.DirectoryLayout;

import java.io.File;

public class AudioMessageFragment extends Fragment {
    private static final int REQUEST_CODE_PERMISSION = 1;

    private AudioMessageViewModel viewModel;
    private AudioMessageModel model;
    private FragmentAudioMessageBinding fragmentBinding;
    private AudioMessageViewBinding viewBinding;

    private PublishManager publishManager;

    public AudioMessageFragment() {
    }

    /**
     * Leaving the permission dialog without RESULT_OK closes the whole screen; on OK nothing is
     * done here.
     */
    private void onPermissionDialogResult(int result) {
        if (Activity.RESULT_OK != result) {
            getActivity().finish();
            return;
        }
    }

    private void onUploadCompletion() {
        // buildResult is non-null here because the model calls the success listener only after an
        // upload reaches the ready state.
        final Bundle bundle = model.buildResult();
        final Activity activity = getActivity();
        activity.setResult(Activity.RESULT_OK, new Intent().putExtras(bundle));
        activity.finish();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Context context = getContext();
        publishManager = BusinessModule.createPublishManager(context);
        File workDir = DirectoryLayout.getDirectory(context, "audio-message");
        // The host activity must implement ObjectLocator; the params it returns feed the model's
        // duration limits and upload settings.
        TaopaiParams p = (TaopaiParams) ((ObjectLocator) getActivity()).locate(null, TaopaiParams.class);
        final AudioMessagePageTracker tracker = AudioMessagePageTracker.INSTANCE;
        model = new AudioMessageModel(context, workDir, publishManager, p, tracker);
        model.setUploadSuccessListener(() -> onUploadCompletion());

        viewModel = new AudioMessageViewModel(context, model, tracker);
        // The bindings already exist because onCreateView runs before onActivityCreated.
        fragmentBinding.setViewModel(viewModel);
        viewBinding.setViewModel(viewModel);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case REQUEST_CODE_PERMISSION:
            onPermissionDialogResult(resultCode);
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.taopai_lite_fragment_audio_message, container, false);
        fragmentBinding = new FragmentAudioMessageBinding(view);
        viewBinding = new AudioMessageViewBinding(view);
        return view;
    }

    /**
     * Releases recorded files and the player, then closes the publish manager created in
     * onActivityCreated.
     */
    @Override
    public void onDestroy() {
        model.release();
        publishManager.close();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        fragmentBinding.unbind();
        viewBinding.unbind();
        super.onDestroyView();
    }

    /**
     * The view model refreshes its playback state before the model drops any in-progress recording
     * and its recorder, so each pause ends the current take.
     */
    @Override
    public void onPause() {
        final AudioMessageViewModel vm = viewModel;
        if (null != vm) {
            vm.refreshPlaybackState();
        }
        model.discardRecording();
        super.onPause();
    }

    /**
     * startRecording returns false when the permission is missing or the recorder cannot be
     * prepared. The dialog appears only in the first case, since getRequiredPermissions is null
     * once permission is granted, and its answer comes back through onActivityResult with
     * REQUEST_CODE_PERMISSION.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!model.startRecording()) {
            String[] permissions = model.getRequiredPermissions();
            if (null != permissions) {
                TPPermissionFragment.Builder builder = new TPPermissionFragment.Builder();
                builder.setPermissions(permissions);
                builder.setStyle(2, R.style.Theme_Taopai_Light_PermissionDialog);
                ((DialogFragment) builder.build(this, REQUEST_CODE_PERMISSION)).show(getFragmentManager(), null);
            }
        }
    }
}
