/*
 * Routes every CompositorSupply call through a replaceable delegate, so editors can keep one
 * CompositorContext while the record or video supply behind it is swapped. Each interface method
 * forwards unchanged to the current supply and returns its result. setSupply installs the delegate
 * and picks up the ProviderCondition declared on its class. Only dataOperationChange adds work of
 * its own: it runs the registered change callback after the delegate has handled the project. The
 * delegate, condition and callback are plain fields with no synchronization.
 */
package com.taobao.taopai.container.edit.comprovider;

import com.taobao.taopai.business.image.edit.ImageMergeCallback;
import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.api.android.camera.CameraClient;

import java.util.ArrayList;

public class CompositorContext implements CompositorSupply{
    /**
     * Starts as this object and is replaced by setSupply; every forwarding method reads it at call
     * time, so a later setSupply takes effect on the next call.
     */
    CompositorSupply supply = this;
    /**
     * Taken from the ProviderCondition of the most recently installed annotated supply. It stays
     * null until one is installed, and it is not cleared when an unannotated supply replaces that
     * one.
     */
    ProviderCondition.Condition condition;
    /**
     * Optional hook run by dataOperationChange; null means nobody is notified.
     */
    private Runnable changeCallback;

    /**
     * The delegate is replaced first, so the swap happens even when the new class has no
     * annotation. getClass gives the runtime class, so the annotation must be visible on the
     * concrete supply class and be retained at runtime for isAnnotationPresent to find it. A null
     * supply is stored and then throws NullPointerException at getClass.
     */
    public void setSupply(CompositorSupply supply) {
        this.supply = supply;
        Class<? extends CompositorSupply> providerClass = supply.getClass();
        if (!providerClass.isAnnotationPresent(ProviderCondition.class)){
            //编辑类不是，默认
            return;
        }
        // Reads the annotation's conditon member and overwrites any condition left by an earlier
        // supply.
        ProviderCondition annotation = providerClass.getAnnotation(ProviderCondition.class);
        condition = annotation.conditon();
    }

    @Override
    public void addRecordClip(String path) {
        supply.addRecordClip(path);
    }

    @Override
    public void audioTrackChange() {
        supply.audioTrackChange();
    }

    @Override
    public void beautyShapeTrackChange() {
        supply.beautyShapeTrackChange();
    }

    @Override
    public void beautyTrackChange() {
        supply.beautyTrackChange();
    }

    @Override
    public void dataOperationChange(Project project) {
        // The delegate runs before the callback, so the callback sees the project already applied
        // by the supply; for example, DefaultVideoSupply has set it on its player by then.
        supply.dataOperationChange(project);
        if(changeCallback!=null){
            changeCallback.run();
        }
    }

    @Override
    public void deleteAllRecordClip() {
        supply.deleteAllRecordClip();
    }

    @Override
    public void deleteLastRecordClip() {
        supply.deleteLastRecordClip();
    }

    @Override
    public void effectTrackChange() {
        supply.effectTrackChange();
    }

    @Override
    public void filterTrackChange() {
        supply.filterTrackChange();
    }

    @Override
    public CameraClient getCameraClient() {
        return supply.getCameraClient();
    }

    @Override
    public int getCameraFacing() {
        return supply.getCameraFacing();
    }

    @Override
    public String getCameraState() {
        return supply.getCameraState();
    }

    /**
     * Returns whatever the delegate exposes as its compositor: the recorder model for
     * DefaultRecordSupply and the player wrapper for DefaultVideoSupply. Callers must cast it
     * themselves.
     */
    @Override
    public Object getComposotor() {
        return supply.getComposotor();
    }

    @Override
    public int getCurrentImagePage() {
        return supply.getCurrentImagePage();
    }

    @Override
    public String getCurrentImageState() {
        return supply.getCurrentImageState();
    }

    @Override
    public int getCurrentRatio() {
        return supply.getCurrentRatio();
    }

    @Override
    public int getImageHeight() {
        return supply.getImageHeight();
    }

    @Override
    public String getImagePath(int page) {
        return supply.getImagePath(page);
    }

    @Override
    public int getImageSize() {
        return supply.getImageSize();
    }

    @Override
    public int getImageWidth() {
        return supply.getImageWidth();
    }

    @Override
    public void getMergeBitmap(int style, ImageMergeCallback imageMergeCallback) {
        supply.getMergeBitmap(style, imageMergeCallback);
    }

    @Override
    public int getNextRatio() {
        return supply.getNextRatio();
    }

    @Override
    public int getRecordClipCount() {
        return supply.getRecordClipCount();
    }

    @Override
    public String getRecordMode() {
        return supply.getRecordMode();
    }

    @Override
    public int getRecordSpeed() {
        return supply.getRecordSpeed();
    }

    @Override
    public String getRecordState() {
        return supply.getRecordState();
    }

    @Override
    public boolean hasFrontFacingCamera() {
        return supply.hasFrontFacingCamera();
    }

    @Override
    public boolean isAspectRatioModeLocked() {
        return supply.isAspectRatioModeLocked();
    }

    @Override
    public boolean isFlashLightEnable() {
        return supply.isFlashLightEnable();
    }

    @Override
    public boolean isFlashOn() {
        return supply.isFlashOn();
    }

    @Override
    public boolean isRecording() {
        return supply.isRecording();
    }

    @Override
    public int maskCompare(int track) {
        return supply.maskCompare(track);
    }

    @Override
    public void muteMuiscPreview(boolean mute) {
        supply.muteMuiscPreview(mute);
    }

    @Override
    public void play(boolean play) {
        supply.play(play);
    }

    @Override
    public void primaryAudioTrackChange() {
        supply.primaryAudioTrackChange();
    }

    @Override
    public void resetSetting() {
        supply.resetSetting();
    }

    @Override
    public void setCameraFacing(int facing) {
        supply.setCameraFacing(facing);
    }

    @Override
    public void setFlashOn(boolean on) {
        supply.setFlashOn(on);
    }

    @Override
    public void setImagePath(int position, String path) {
        supply.setImagePath(position, path);
    }

    @Override
    public void setMaxRecordTime(Integer time) {
        supply.setMaxRecordTime(time);
    }

    @Override
    public void setMusicPlayingInPreview(boolean play) {
        supply.setMusicPlayingInPreview(play);
    }

    @Override
    public void setRecordMode(String mode) {
        supply.setRecordMode(mode);
    }

    @Override
    public void setRecordMusicSeekTo(int position) {
        supply.setRecordMusicSeekTo(position);
    }

    @Override
    public void setRecordSpeed(int index) {
        supply.setRecordSpeed(index);
    }

    @Override
    public void setRecordState(String state) {
        supply.setRecordState(state);
    }

    @Override
    public void setSupportRatios(ArrayList<Integer> ratios) {
        supply.setSupportRatios(ratios);
    }

    @Override
    public void setTimerOn(boolean on) {
        supply.setTimerOn(on);
    }

    @Override
    public void setVideoRatio(int ratio) {
        supply.setVideoRatio(ratio);
    }

    @Override
    public void stickerTrackChange() {
        supply.stickerTrackChange();
    }

    @Override
    public void switchCamera() {
        supply.switchCamera();
    }

    @Override
    public void textTrackChange() {
        supply.textTrackChange();
    }

    @Override
    public void videoCut() {
        supply.videoCut();
    }

    /**
     * Only one callback is kept; a second call replaces the first, and null removes it.
     */
    public void setChangeCallback(Runnable runnable){
        this.changeCallback = runnable;
    }

    /**
     * Null until a supply whose class carries ProviderCondition has been set.
     */
    public ProviderCondition.Condition getCondition() {
        return condition;
    }
}
