/*
 * Holds one legacy android.hardware.Camera's fixed facts and its supported and current settings as
 * plain int arrays, in one of two states. The public constructor builds a placeholder from
 * CameraInfo that carries only facing and orientation, with empty arrays and zero values, and
 * isEmpty reports that state. The package constructor copies facing and orientation from such a
 * placeholder and fills everything else from an opened camera's Camera.Parameters through
 * CameraParamConverter. CameraManager1 caches one instance per camera id and swaps in the full one
 * the first time that camera opens. maxZooms and zoomRatios are sized per supported preview size
 * but left at zero and null here, to be filled later by CameraDevice1.
 */
package com.taobao.taopai.camera.v1;

import android.hardware.Camera;

import java.util.List;

/**
 * Every field is public and final, and the arrays are handed out by reference, for example to
 * CaptureRequest1.Builder, so callers must not write into them except where CameraDevice1 fills
 * the zoom tables.
 */
public class CameraCharacteristics1 extends CameraMetadata1 {
    public final boolean smoothZoomSupported;

    public final boolean videoStabilizationSupported;

    public final boolean zoomSupported;

    public final int facingId;

    public final int maxFocusAreas;

    public final int[] flashModes;

    public final int orientation;

    public final int previewFormat;

    public final int previewFrameRate;

    /**
     * Two ints, lower and upper bound; CameraDevice1.applyRequest passes index 0 and 1 to
     * setPreviewFpsRange.
     */
    public final int[] previewFpsRange;

    /**
     * Read as [width, height]; applyRequest passes index 0 and 1 to setPreviewSize.
     */
    public final int[] previewSize;

    public final int pictureFormat;

    public final int[] pictureSize;

    public final int focusMode;

    public final int[][] supportedFpsRanges;

    public final int[][] supportedPreviewSizes;

    public final int[][] supportedPictureSizes;

    /**
     * Its length is what isEmpty tests, so this array doubles as the marker for whether Parameters
     * have been read.
     */
    public final int[] supportedPreviewFormats;

    /**
     * indexed by supported preview size, filled in lazily by {@link CameraDevice1}
     */
    public final int zoomRatios[][];

    /**
     * indexed by supported preview size, filled in lazily by {@link CameraDevice1}
     */
    public final int[] maxZooms;

    public CameraCharacteristics1(Camera.CameraInfo info) {
        // The facing value passes through CameraParamConverter.flipBinary rather than being stored
        // as the raw CameraInfo constant.
        facingId = CameraParamConverter.flipBinary(info.facing);
        orientation = info.orientation;
        // all unsupported
        supportedPreviewFormats = CameraParamConverter.EMPTY_INT_ARRAY;
        // all unsupported
        supportedFpsRanges = CameraParamConverter.EMPTY_INT_ARRAY_ARRAY;
        // all unsupported
        supportedPreviewSizes = CameraParamConverter.EMPTY_INT_ARRAY_ARRAY;
        // all unsupported
        supportedPictureSizes = CameraParamConverter.EMPTY_INT_ARRAY_ARRAY;
        // all unsupported
        maxZooms = CameraParamConverter.EMPTY_INT_ARRAY;
        // all unsupported
        zoomRatios = CameraParamConverter.EMPTY_INT_ARRAY_ARRAY;
        // all unsupported
        flashModes = CameraParamConverter.EMPTY_INT_ARRAY;
        previewFormat = 0;
        previewFrameRate = 0;
        previewFpsRange = CameraParamConverter.EMPTY_INT_ARRAY;
        previewSize = CameraParamConverter.EMPTY_INT_ARRAY;
        pictureFormat = 0;
        pictureSize = CameraParamConverter.EMPTY_INT_ARRAY;
        focusMode = 0;
        smoothZoomSupported = false;
        videoStabilizationSupported = false;
        zoomSupported = false;
        maxFocusAreas = 0;
    }

    /**
     * True for the CameraInfo-only placeholder; CameraManager1 uses it to decide whether to read
     * Parameters from the newly opened camera.
     */
    public boolean isEmpty() {
        return 0 == supportedPreviewFormats.length;
    }

    /**
     * Needs the Parameters of an opened camera; any exception from the getters or converters
     * propagates, and CameraManager1 then releases the camera and reports an error.
     */
    CameraCharacteristics1(CameraCharacteristics1 base, Camera.Parameters params) throws Exception {
        facingId = base.facingId;
        orientation = base.orientation;
        List<int[]> supportedFpsRanges = params.getSupportedPreviewFpsRange();
        List<Integer> supportedPreviewFrameRates = params.getSupportedPreviewFrameRates();
        List<Camera.Size> supportedPreviewSizes = params.getSupportedPreviewSizes();
        List<Camera.Size> supportedVideoSizes = params.getSupportedVideoSizes();
        List<Camera.Size> supportedPictureSizes = params.getSupportedPictureSizes();
        List<String> supportedAntibandings = params.getSupportedAntibanding();
        List<String> supportedColorEffects = params.getSupportedColorEffects();
        List<String> supportedFlashModes = params.getSupportedFlashModes();
        List<String> supportedFocusModes = params.getSupportedFocusModes();
        List<String> supportedSceneModes = params.getSupportedSceneModes();
        List<String> supportedWhiteBalances = params.getSupportedWhiteBalance();
        this.supportedPreviewFormats = CameraParamConverter.getPreviewFormats(params);
        CameraParamConverter.toIntArray(supportedPreviewFrameRates);
        this.supportedFpsRanges = CameraParamConverter.toIntArrayArray(supportedFpsRanges);
        this.supportedPreviewSizes = CameraParamConverter.toSizeArray(supportedPreviewSizes);
        CameraParamConverter.toSizeArray(supportedVideoSizes);
        CameraParamConverter.getPictureFormats(params);
        this.supportedPictureSizes = CameraParamConverter.toSizeArray(supportedPictureSizes);
        // Index i of both zoom tables matches supportedPreviewSizes[i]; a zero in maxZooms means
        // that size has not been queried yet, which CameraDevice1.updateZoomInfo relies on.
        this.maxZooms = new int[this.supportedPreviewSizes.length];
        this.zoomRatios = new int[this.supportedPreviewSizes.length][];
        CameraParamConverter.parseAntibandingModes(supportedAntibandings);
        CameraParamConverter.parseFocusModes(supportedFocusModes);
        this.flashModes = CameraParamConverter.parseFlashModes(supportedFlashModes);
        CameraParamConverter.parseSceneModes(supportedSceneModes);
        CameraParamConverter.parseColorEffects(supportedColorEffects);
        CameraParamConverter.parseWhiteBalanceModes(supportedWhiteBalances);
        // current values
        previewFormat = params.getPreviewFormat();
        previewFrameRate = params.getPreviewFrameRate();
        // getPreviewFpsRange fills a caller-supplied two-int array in place.
        int[] fpsRange = new int[2];
        params.getPreviewFpsRange(fpsRange);
        // resolve to the matching supported range
        this.previewFpsRange = CameraParamConverter.findArray(this.supportedFpsRanges, fpsRange);
        // resolve to the matching supported size
        previewSize = CameraParamConverter.findMatchingSize(params.getPreviewSize(), this.supportedPreviewSizes);
        CameraParamConverter.antibandingToInt(params.getAntibanding());
        // Converted to the same int encoding that CaptureRequest1 carries and CameraDevice1 turns
        // back into a name with focusModeName.
        focusMode = CameraParamConverter.focusModeToInt(params.getFocusMode());
        pictureFormat = params.getPictureFormat();
        // resolve to the matching supported size
        pictureSize = CameraParamConverter.findMatchingSize(params.getPictureSize(), this.supportedPictureSizes);
        params.isAutoExposureLockSupported();
        params.isAutoWhiteBalanceLockSupported();
        smoothZoomSupported = params.isSmoothZoomSupported();
        params.isVideoSnapshotSupported();
        videoStabilizationSupported = params.isVideoStabilizationSupported();
        zoomSupported = params.isZoomSupported();
        params.getMinExposureCompensation();
        params.getMaxExposureCompensation();
        params.getMaxNumDetectedFaces();
        maxFocusAreas = params.getMaxNumFocusAreas();
        params.getMaxNumMeteringAreas();
    }
}
