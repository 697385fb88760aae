/*
 * Immutable set of settings that CameraDevice1.applyRequest writes to the camera, built through
 * Builder. A Builder starts from a CameraCharacteristics1's current preview size, fps range,
 * preview and picture formats, picture size and focus mode. Callers override orientation, preview
 * size, fps range, zoom, flash mode or recording hint before build copies the fields into final
 * ones. Arrays are kept by reference, so a request shares its size and range arrays with the
 * characteristics or with the caller.
 */
package com.taobao.taopai.camera.v1;

import java.util.ArrayList;

public class CaptureRequest1 {
    public final int[] fpsRange;
    public final int previewFormat;
    public final int[] previewSize;
    public final int pictureFormat;
    public final int[] pictureSize;
    public final boolean recordingHint;
    public final int flashMode;
    public final int focusMode;
    public final int displayOrientation;
    public final boolean videoStabilization;
    public final int zoom;

    /**
     * videoStabilization has no setter, so it stays false unless package code sets the Builder
     * field.
     */
    protected CaptureRequest1(Builder builder) {
        previewFormat = builder.previewFormat;
        pictureFormat = builder.pictureFormat;
        recordingHint = builder.recordingHint;
        videoStabilization = builder.videoStabilization;
        previewSize = builder.previewSize;
        pictureSize = builder.pictureSize;
        displayOrientation = builder.displayOrientation;
        fpsRange = builder.previewFpsRange;
        flashMode = builder.flashMode;
        focusMode = builder.focusMode;
        builder.extras.toArray();
        zoom = builder.zoom;
    }

    public static class Builder {
        final ArrayList<Object> extras = new ArrayList<>();
        int[] previewFpsRange;
        int previewFormat;
        int[] previewSize;
        int pictureFormat;
        int[] pictureSize;
        int displayOrientation;
        int previewFrameRate;
        boolean autoExposureLock;
        boolean autoWhiteBalanceLock;
        int exposureCompensation;
        int meteringMode;
        int sceneMode;
        int colorEffect;
        int antibanding;
        int whiteBalance;
        int flashMode;
        int focusMode;
        boolean recordingHint;
        boolean videoStabilization;
        int zoom;

        /**
         * flashMode starts at 0 rather than taking a value from the characteristics; zoom,
         * displayOrientation and recordingHint keep their Java defaults.
         */
        public Builder(CameraCharacteristics1 chars) {
            previewSize = chars.previewSize;
            previewFpsRange = chars.previewFpsRange;
            previewFormat = chars.previewFormat;
            previewFrameRate = chars.previewFrameRate;
            pictureSize = chars.pictureSize;
            pictureFormat = chars.pictureFormat;
            focusMode = chars.focusMode;
            flashMode = 0;
            colorEffect = 0;
            antibanding = 0;
            exposureCompensation = 0;
            meteringMode = 0;
        }

        public Builder setDisplayOrientation(int displayOrientation) {
            this.displayOrientation = displayOrientation;
            return this;
        }

        /**
         * Expected as [width, height], an entry of supportedPreviewSizes; a size updateZoomInfo
         * cannot find there is logged and gets no zoom info.
         */
        public Builder setPreviewSize(int[] size) {
            this.previewSize = size;
            return this;
        }

        public int getFocusMode() {
            return focusMode;
        }

        /**
         * Two ints, lower and upper bound, handed to setPreviewFpsRange.
         */
        public Builder setPreviewFpsRange(int[] range) {
            this.previewFpsRange = range;
            return this;
        }

        public int[] getPreviewSize() {
            return previewSize;
        }

        public int getZoom() {
            return zoom;
        }

        public int getFlashMode() {
            return flashMode;
        }

        /**
         * Applied directly or through smooth zoom, depending on the immediate flag and the
         * camera's smooth-zoom support in applyRequest.
         */
        public Builder setZoom(int zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder setRecordingHint(boolean recordingHint) {
            this.recordingHint = recordingHint;
            return this;
        }

        public Builder setFlashMode(int flashMode) {
            this.flashMode = flashMode;
            return this;
        }

        public CaptureRequest1 build() {
            return new CaptureRequest1(this);
        }
    }
}
