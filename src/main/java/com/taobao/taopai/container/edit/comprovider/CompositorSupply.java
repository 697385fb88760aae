/*
 * Every method has a default, so an implementation overrides only the calls its compositor can
 * serve. A caller can then use any supply without checking its kind. The price is that a returned
 * 0, false or null may mean "not supported" as much as a real value. Notices of track and project
 * changes, record-clip and camera control, image pages and playback all share this one type.
 */
package com.taobao.taopai.container.edit.comprovider;

import com.taobao.taopai.business.image.edit.ImageMergeCallback;
import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.api.android.camera.CameraClient;

import java.util.ArrayList;

/**
 * What an editor can ask of the compositor behind it: the preview player of the video editor, the
 * recorder of the record page, or the images of the image editor. CompositorContext forwards every
 * call to the supply that is set on it. A supply answers what its compositor has; the rest keeps
 * these defaults: nothing to do, nothing to give (0, false or null).
 */
public interface CompositorSupply {

    default void addRecordClip(String path) {
    }

    default void audioTrackChange() {
    }

    default void beautyShapeTrackChange() {
    }

    default void beautyTrackChange() {
    }

    default void dataOperationChange(Project project) {
    }

    default void deleteAllRecordClip() {
    }

    default void deleteLastRecordClip() {
    }

    default void effectTrackChange() {
    }

    default void filterTrackChange() {
    }

    /**
     * Any supply that is not built on a camera yields null, so a caller must check before using
     * the client.
     */
    default CameraClient getCameraClient() {
        return null;
    }

    /**
     * A caller cannot tell this default from a supply whose facing really is 0.
     */
    default int getCameraFacing() {
        return 0;
    }

    default String getCameraState() {
        return null;
    }

    default Object getComposotor() {
        return null;
    }

    default int getCurrentImagePage() {
        return 0;
    }

    default String getCurrentImageState() {
        return null;
    }

    default int getCurrentRatio() {
        return 0;
    }

    default int getImageHeight() {
        return 0;
    }

    /**
     * Null for every page number, including ones out of range.
     */
    default String getImagePath(int page) {
        return null;
    }

    /**
     * A size of 0 makes a loop over image pages run no times.
     */
    default int getImageSize() {
        return 0;
    }

    default int getImageWidth() {
        return 0;
    }

    /**
     * The default never calls the callback, so a caller waiting for the merged bitmap hears
     * nothing back from a supply that cannot merge.
     */
    default void getMergeBitmap(int style, ImageMergeCallback imageMergeCallback) {
    }

    default int getNextRatio() {
        return 0;
    }

    /**
     * With 0 clips, a check for recorded content on a supply without a recorder always fails.
     */
    default int getRecordClipCount() {
        return 0;
    }

    default String getRecordMode() {
        return null;
    }

    default int getRecordSpeed() {
        return 0;
    }

    default String getRecordState() {
        return null;
    }

    default boolean hasFrontFacingCamera() {
        return false;
    }

    default boolean isAspectRatioModeLocked() {
        return false;
    }

    default boolean isFlashLightEnable() {
        return false;
    }

    default boolean isFlashOn() {
        return false;
    }

    default boolean isRecording() {
        return false;
    }

    /**
     * The default answers 0 for every track number.
     */
    default int maskCompare(int track) {
        return 0;
    }

    default void muteMuiscPreview(boolean mute) {
    }

    default void play(boolean play) {
    }

    default void primaryAudioTrackChange() {
    }

    default void resetSetting() {
    }

    default void setCameraFacing(int facing) {
    }

    default void setFlashOn(boolean on) {
    }

    default void setImagePath(int position, String path) {
    }

    /**
     * The Integer may be null; the default ignores it either way.
     */
    default void setMaxRecordTime(Integer time) {
    }

    default void setMusicPlayingInPreview(boolean play) {
    }

    default void setRecordMode(String mode) {
    }

    default void setRecordMusicSeekTo(int position) {
    }

    default void setRecordSpeed(int index) {
    }

    default void setRecordState(String state) {
    }

    /**
     * The default ignores the list, so a supply without this override keeps its own ratios.
     */
    default void setSupportRatios(ArrayList<Integer> ratios) {
    }

    default void setTimerOn(boolean on) {
    }

    default void setVideoRatio(int ratio) {
    }

    default void stickerTrackChange() {
    }

    default void switchCamera() {
    }

    default void textTrackChange() {
    }

    default void videoCut() {
    }
}
