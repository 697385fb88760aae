/*
 * Backs the recording-side CompositorSupply calls with a RecorderModelCompat and, for preview
 * content changes, with a Composition0. Camera, flash, clip, mode and ratio requests go to the
 * compat wrapper or are read from its inner recorder model. Filter, beauty, beauty-shape and
 * sticker changes become notifyContentChanged calls on the composition, passing the project given
 * at construction. The three fields are set once in the constructor and never reassigned.
 */
package com.taobao.taopai.container.edit.comprovider;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.container.record.RecorderModelCompat;
import com.taobao.taopai.stage.Compositor;
import com.taobao.tixel.api.android.camera.CameraClient;

import java.util.ArrayList;

public class DefaultRecordSupply extends AbstractRecordSupply{
    RecorderModelCompat recorderModel;
    Composition0 composition;
    Project project;


    /**
     * The compositor is cast to Composition0, so any other Compositor type fails here with
     * ClassCastException. A null compositor casts to null, and the track-change methods then skip
     * their notification.
     */
    public DefaultRecordSupply(RecorderModelCompat recorderModel, Compositor compositor, Project project) {
        this.recorderModel = recorderModel;
        this.composition = (Composition0) compositor;
        this.project = project;
    }

    /**
     * Effect changes send no content-change notification during recording.
     */
    @Override
    public void effectTrackChange() {
    }

    @Override
    public void addRecordClip(String path) {
        recorderModel.addVideoClip(path);
    }

    @Override
    public void beautyShapeTrackChange() {
        // Content-change codes used here are 1 for filter, 2 for beauty, 4 for beauty shape and 8
        // for sticker. This method and beautyTrackChange skip the notification if composition is
        // null.
        if(composition !=null){
            composition.notifyContentChanged(project, 4);
        }
    }

    @Override
    public void beautyTrackChange() {
        if(composition !=null){
            composition.notifyContentChanged(project, 2);
        }
    }

    @Override
    public void deleteAllRecordClip() {
        // Clears every clip through resetRecording in one call rather than removing them one by
        // one.
        recorderModel.resetRecording();
    }

    @Override
    public void deleteLastRecordClip() {
        recorderModel.removeLastClip();
    }

    @Override
    public void filterTrackChange() {
        if(composition !=null){
            composition.notifyContentChanged(project, 1);
        }
    }

    @Override
    public CameraClient getCameraClient() {
        return recorderModel.getCameraClient();
    }

    @Override
    public int getCameraFacing() {
        return recorderModel.getRecorderModel().getCameraFacing();
    }

    @Override
    public String getCameraState() {
        return recorderModel.getRecorderModel().getCameraState();
    }

    /**
     * Returns the compat recorder model, not the composition, so callers that reach the compositor
     * through CompositorContext get a RecorderModelCompat.
     */
    @Override
    public Object getComposotor() {
        return recorderModel;
    }

    @Override
    public int getCurrentRatio() {
        return recorderModel.getRecorderModel().getRatioMode();
    }

    @Override
    public int getNextRatio() {
        return recorderModel.getRecorderModel().getNextRatio();
    }

    @Override
    public int getRecordClipCount() {
        return recorderModel.getRecorderModel().getRecordClipCount();
    }

    @Override
    public String getRecordMode() {
        return recorderModel.getRecorderModel().getCaptureMode();
    }

    @Override
    public int getRecordSpeed() {
        return recorderModel.getRecorderModel().getSpeedIndex();
    }

    @Override
    public String getRecordState() {
        return recorderModel.getRecorderModel().getRecordState();
    }

    @Override
    public boolean hasFrontFacingCamera() {
        return recorderModel.getRecorderModel().hasFrontFacingCamera();
    }

    /**
     * The aspect ratio counts as locked exactly when the recorder model reports clips, so with
     * zero clips it can still be changed.
     */
    @Override
    public boolean isAspectRatioModeLocked() {
        return recorderModel.getRecorderModel().hasClips();
    }

    @Override
    public boolean isFlashLightEnable() {
        return recorderModel.getRecorderModel().isFlashLightEnable();
    }

    @Override
    public boolean isFlashOn() {
        return recorderModel.getRecorderModel().isFlashlightOn();
    }

    @Override
    public boolean isRecording() {
        return recorderModel.getRecorderModel().isCapturing();
    }

    @Override
    public void muteMuiscPreview(boolean mute) {
        recorderModel.setOptionEnabled(mute);
    }

    @Override
    public void resetSetting() {
        recorderModel.applyDefaultSettings();
    }

    @Override
    public void setCameraFacing(int facing) {
        recorderModel.setLensFacing(facing);
    }

    @Override
    public void setFlashOn(boolean on) {
        recorderModel.setFlashlightEnabled(on);
    }

    @Override
    public void setMaxRecordTime(Integer time) {
        recorderModel.setDurationLimit(time);
    }

    @Override
    public void setMusicPlayingInPreview(boolean play) {
        recorderModel.getRecorderModel().setMusicEnabled(play);
    }

    @Override
    public void setRecordMode(String mode) {
        recorderModel.setRecordMode(mode);
    }

    @Override
    public void setRecordMusicSeekTo(int position) {
        recorderModel.seekMusic(position);
    }

    @Override
    public void setRecordSpeed(int index) {
        recorderModel.setQualityLevel(index);
    }

    /**
     * The state string is passed on as a capture event rather than stored here; getRecordState
     * reads the recorder model's own state.
     */
    @Override
    public void setRecordState(String state) {
        recorderModel.onCaptureEvent(state);
    }

    @Override
    public void setSupportRatios(ArrayList<Integer> ratios) {
        recorderModel.setSupportedRatios(ratios);
    }

    @Override
    public void setTimerOn(boolean on) {
        recorderModel.setAudioEnabled(on);
    }

    @Override
    public void setVideoRatio(int ratio) {
        recorderModel.setAspectRatio(ratio);
    }

    @Override
    public void stickerTrackChange() {
        if(composition !=null){
            composition.notifyContentChanged(project, 8);
        }
    }

    @Override
    public void switchCamera() {
        recorderModel.switchFacing();
    }

}
