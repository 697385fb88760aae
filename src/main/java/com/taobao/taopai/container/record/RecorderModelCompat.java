/*
 * Wraps a recorder model with the camera, session, clip list, music player and custom module
 * manager, and offers setter-style entry points that keep them in step. Camera state is written to
 * the model first and then read back from the model into the camera. Sticker assets load
 * asynchronously and their result goes to the model as its music file. Capture events are
 * forwarded to an operation that must be set through setOperation, and clip list changes are
 * reported to custom modules under state keys.
 */
package com.taobao.taopai.container.record;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.ali.alihadeviceevaluator.AliHAHardware;
import com.taobao.taopai.api.assets.AssetDescriptor;
import com.taobao.taopai.business.bean.record.VideoRatio;
import com.taobao.taopai.business.beautysticker.JsonParse;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.UgcExtraUtils;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.social.SocialRecordTracker;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.session.SessionUsage;
import com.taobao.tixel.dom.v1.AudioTrack;

import java.util.ArrayList;
import java.util.Map;

public class RecorderModelCompat {
    /**
     * Tid of the last asset whose sticker loaded with a non-null result; it stays null until then
     * and is not cleared when the asset is removed.
     */
    private String assetTid;
    /**
     * Receiver for capture events; while it is null, onCaptureEvent does nothing.
     */
    RecorderModelOperation operation;
    private TaopaiParams params;
    private RecorderModel recorderModel;
    private CameraClient cameraClient;
    private SessionClient sessionClient;
    private TPClipManager clipManager;
    private MusicPlayerManager musicPlayer;
    private CustomModuleManager customModules;

    public RecorderModelCompat(TaopaiParams params, RecorderModel recorderModel,
                               CameraClient cameraClient,
                               SessionClient sessionClient,
                               TPClipManager clipManager,
                               MusicPlayerManager musicPlayer,
                               CustomModuleManager customModules) {
        this.params = params;
        this.recorderModel = recorderModel;
        this.cameraClient = cameraClient;
        this.sessionClient = sessionClient;
        this.clipManager = clipManager;
        this.musicPlayer = musicPlayer;
        this.customModules = customModules;
    }

    // True when the low-memory switch is on and device memory is at or below the configured threshold.
    private boolean isLowMemory() {
        // Any exception, such as a non-numeric threshold, is swallowed and the method reports
        // false.
        try {
            String lowConf = OrangeUtil.getLowMemoryEnabled();
            String sizeStr = OrangeUtil.getLowMemoryThreshold();
            // The switch must be the string "true" (any case) and the threshold must be non-empty;
            // otherwise the result is false.
            if (!TextUtils.isEmpty(lowConf) && Boolean.parseBoolean(lowConf)) {
                if (!TextUtils.isEmpty(sizeStr)) {
                    AliHAHardware.MemoryInfo memoryInfo = AliHAHardware.getInstance().c();
                    // A value of 0 never counts as low. With threshold "2048", j of 1500 returns
                    // true, while 0 or 3000 return false.
                    if (memoryInfo.j <= Integer.parseInt(sizeStr) && memoryInfo.j != 0 ) return true;
                }
            }
        } catch (Throwable ignored) {}

        return false;
    }

    public void setFlashlightEnabled(Boolean enabled) {
        // Without a camera client, the model's flashlight state is also left unchanged, so the two
        // stay consistent.
        if (cameraClient != null) {
            cameraClient.setFlashlight(enabled);
            recorderModel.setFlashlight(enabled);
        }
    }


    public String getAssetTid() {
        return assetTid;
    }

    public CameraClient getCameraClient() {
        return cameraClient;
    }

    public RecorderModel getRecorderModel() {
        return recorderModel;
    }

    public void resetRecording() {
        clipManager.clearClips();
        // Modules get the new clip count (0 after clearing) before the model notifies its own
        // listeners.
        customModules.updateModuleState("record_state_list_change", clipManager.getClipCount());

        recorderModel.notifyClipListChanged();
    }

    public void removeLastClip() {
        // The guard makes the call a no-op on an empty clip list; unlike resetRecording, it
        // notifies neither the modules nor the model.
        if (clipManager.getClipCount() > 0) {
            clipManager.deleteLastClip();
        }
    }

    /**
     * Restores the ratio and lens facing from params, re-applies the model's current audio
     * setting, reloads music from the project's recorder audio track and clears the filter.
     */
    public void applyDefaultSettings() {
        setAspectRatio(params.defaultAspectRatio);

        // switchFacing toggles rather than sets, so it is called only when the current facing
        // differs from the default.
        if (params.getDefaultLensFacing() != recorderModel.getCameraFacing()) {
            switchFacing();
        }

        setAudioEnabled(!recorderModel.isAudioDisabled());
        setBackgroundMusic(ProjectCompat.getRecorderAudioTrack(sessionClient.getProject()));
        setFilter(null);
    }


    public void switchFacing() {
        recorderModel.toggleCameraFacing();
        // The camera takes the facing from the model after the toggle, so the model stays the
        // source of that value.
        cameraClient.setFacing(recorderModel.getCameraFacing());
    }

    public void setBackgroundMusic(Object audioTrack) {
        Project project = sessionClient.getProject();
        // Null clears the project's audio. Otherwise the object must be an AudioTrack, whose in
        // point is reset to 0 ms before it becomes the project's audio track.
        if (audioTrack == null) {
            ProjectCompat.clearAudio(project);
        } else {
            AudioTrack audioTrack1 = (AudioTrack) audioTrack;
            ProjectCompat.setInPointMillis(audioTrack1, 0);
            ProjectCompat.setAudioTrack(project, audioTrack1);
        }
    }

    public void setAudioEnabled(Boolean enabled) {
        recorderModel.setSoundEnabled(enabled);
    }

    public void setQualityLevel(Integer quality) {
        recorderModel.setQualityLevel(quality);
    }

    public void setAspectRatio(Integer aspectRatio) {
        recorderModel.setRatioMode(aspectRatio, false);
    }

    public void setLensFacing(Integer facing) {
        // Facing 0 is applied only when the camera client reports a front-facing camera, and is
        // otherwise ignored; any other value is stored as 1 and applied unconditionally.
        if (facing == 0) {
            if (cameraClient.hasFrontFacingCamera()) {
                recorderModel.setCameraFacing(0);
                cameraClient.setFacing(recorderModel.getCameraFacing());
            }
        } else {
            recorderModel.setCameraFacing(1);
            cameraClient.setFacing(recorderModel.getCameraFacing());
        }
    }

    /**
     * A non-null object must be an AssetDescriptor; null removes the current sticker through
     * applyAsset.
     */
    public void setAsset(Object asset) {
        if (asset == null) {
            applyAsset(null);
        } else {
            applyAsset((AssetDescriptor) asset);
        }
    }

    public void onCaptureEvent(String arg0) {
        if(operation == null){
            return;
        }
        // Start and pause share one toggle, so the operation decides which state comes next;
        // unknown event strings are ignored.
        switch (arg0){
            case "record_cap_start":
            case "record_cap_pause":
                operation.ontoggleRecorder();
                break;
            case "record_cap_complate":
                operation.onrecorderComplete();
                break;
        }
    }

    public void setDurationLimit(Integer durationLimit) {
        recorderModel.setDurationMs(durationLimit);
        // refreshClipLimit runs after setDurationMs, so any limit it computes sees the new
        // duration.
        recorderModel.refreshClipLimit();
    }

    public void setRecordMode(String arg0) {
        switch (arg0) {
            case "record_mode_video":
                // When the model has video mode disabled, the request is dropped, and mode,
                // tracker state and hints stay unchanged.
                if (!recorderModel.isVideoModeEnabled()) {
                    break;
                }

                recorderModel.setCaptureMode("record_mode_video");
                // The tracker gets state 0 for video and 1 for picture, and the usage hints are
                // then updated to match the new mode.
                SocialRecordTracker.setState(0);
                updateUsageHints();
                break;
            case "record_mode_pic":
                recorderModel.setCaptureMode("record_mode_pic");
                SocialRecordTracker.setState(1);
                updateUsageHints();
                break;
        }
    }

    public void setSupportedRatios(ArrayList<Integer> ratios) {
        ArrayList<Integer> ratiosInt = new ArrayList<>();
        // Each incoming ratio is converted by VideoRatio.toAspectRatio in order, and the model
        // receives a new list rather than the caller's.
        for(int i =0; i < ratios.size(); i++){
            ratiosInt.add(VideoRatio.toAspectRatio(ratios.get(i)));
        }

        recorderModel.setRatios(ratiosInt);
    }

    public void setFilter(Object item) {
        // Null restores the default filter, which is no filter.
        if (item == null) {
            recorderModel.setFilter(null);
        } else {
            recorderModel.setFilter((FilterRes1) item);
        }
    }

    public void applyAsset(AssetDescriptor asset) {
        // Removing the asset clears the model's music file and the sticker id in params, but
        // leaves assetTid as it is.
        if (asset == null) {
            RecorderModel recorderModel = this.recorderModel;
            if (recorderModel != null) {
                recorderModel.setMusicFile(null, null, null);
            }

            UgcExtraUtils.clearStickerId(params);
            return;
        }

        // The sticker loads asynchronously; assetTid is updated only after a successful load, so
        // the id stored below is taken from the new asset directly.
        JsonParse.load(asset.zipPath, isLowMemory()).subscribe((jet, th) -> {
            // The field is read again inside the callback and checked for null before use.
            RecorderModel recorderModel = this.recorderModel;
            if (recorderModel != null) {
                // A null first result leaves the model and assetTid unchanged; the second argument
                // is never inspected.
                if (jet != null) {
                    recorderModel.setMusicFile(jet, asset.tid, asset.name);
                    assetTid = asset.tid;
                }
            }
        });

        // The sticker id in params is set at once, before the load finishes, and only when the tid
        // is non-empty.
        if (!TextUtils.isEmpty(asset.tid)) {
            UgcExtraUtils.setStickerId(params, asset.tid);
        }
    }


    public void setOptionEnabled(Boolean enabled) {
        // The flag goes straight to setMusicMuted, so true mutes the music.
        recorderModel.setMusicMuted(enabled);
    }

    public void updateUsageHints() {
        if (cameraClient != null) {
            // Any mode other than picture counts as recording, so the camera gets the recording
            // hint and the session gets VIDEO_CAPTURE; each client is updated only if present.
            boolean enabled = !"record_mode_pic".equals(recorderModel.getCaptureMode());
            cameraClient.setRecordingHint(enabled);
        }
        if (sessionClient != null) {
            boolean usePicture = "record_mode_pic".equals(recorderModel.getCaptureMode());
            sessionClient.setUsageHint(usePicture ? SessionUsage.IMAGE_CAPTURE : SessionUsage.VIDEO_CAPTURE);
        }
    }

    public void seekMusic(int millis) {
        // An offset of zero leaves the player untouched. Otherwise the music seeks to the total
        // recorded duration plus the offset (5000 ms recorded plus 200 gives 5200) and then plays.
        if (millis != 0) {
            musicPlayer.seekTo(clipManager.getTotalDuration() + millis);
            musicPlayer.play();
        }
    }



    public void setOperation(RecorderModelOperation operation){
        this.operation = operation;
    }

    /**
     * Callbacks that onCaptureEvent invokes: one toggles recording for both start and pause, the
     * other completes it.
     */
    public interface RecorderModelOperation{
        void ontoggleRecorder();
        void onrecorderComplete();
    }

    public void addVideoClip(String path) {
        clipManager.addClip(path);
        // Modules get the path and the clip object the manager created for it, read back as the
        // last clip right after it is added.
        Map<String, Object> map = new ArrayMap<>();
        map.put("path", path);
        map.put("clip", clipManager.getLastClip());
        customModules.updateModuleState("record_state_video_extra_add", map);
    }
}
