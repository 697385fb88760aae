/*
 * Holds the recording screen's state and turns it into the project's canvas size, a display matrix
 * and the settings a CompositionRecorder is prepared with. That state covers aspect ratio,
 * rotation, speed, countdown, flash, filters and tags. updateLayout is the hub: changes to ratio,
 * preview size, rotation, stage offsets and the clip list all recompute the even output size and
 * displayMatrix there. Speed changes flow through updateClipSpeed and updateMusicSpeed to the clip
 * manager's limits and the music playback rate. For recording, prepareRecording configures and
 * then realizes the audio device, canStartRecording requires recorder status 0, startRecording
 * prepares the recorder and starts a clip, and the recorder's event callback stamps the start time
 * that getElapsedTime reads. Effect setters write to the Project through ProjectCompat and notify
 * the attached Composition0 with a content code, while observers hear changes through Callback and
 * data-binding property 18.
 */
package com.taobao.taopai.business.record;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.databinding.BaseObservable;
import android.media.AudioFormat;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.taobao.taopai.beautysdk.BeautyData;
import com.taobao.taopai.beautysdk.ShapeData;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.edit.CompositorBridge;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.module.capture.CatalogNavigation;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.project.SimpleFaceInfo;
import com.taobao.taopai.business.request.paster.PasterItemBean;
import com.taobao.taopai.business.request.recordtag.TagInfo;
import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.business.template.mlt.MLTDocumentElement;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.clip.TPVideoBean;
import com.taobao.taopai.dlc.CategoryDirectory;
import com.taobao.taopai.dlc.DownloadableContentCache;
import com.taobao.taopai.dlc.DownloadableContentCatalog;
import com.taobao.taopai.graphics.Matrix3;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.MediaFormatSupport;
import com.taobao.taopai.stage.VideoOutputExtension;
import com.taobao.tixel.api.android.media.AudioCaptureDevice;
import com.taobao.tixel.api.media.CompositionRecorder;
import com.taobao.tixel.api.media.MediaRecorder2;
import com.taobao.tixel.api.media.RecorderCreateInfo;
import com.taobao.tixel.dom.v1.AudioTrack;

import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 录制的主要状态机，
 */
public class RecorderModel extends BaseObservable implements CompositorBridge {
    /**
     * May be null: isAudioDisabled then reports true, and the configure, realize, unrealize, close
     * and permission steps skip it.
     */
    private final AudioCaptureDevice audioDevice;
    /**
     * Its status codes drive isIdle (0), isCapturing (1 or 3), isBusy (1, 2 or 3) and
     * getElapsedTime (1 only).
     */
    private final CompositionRecorder recorder;
    private final TPClipManager clipManager;
    private Callback callback;
    /**
     * Must be set through setSelfTimer before any countdown call, since startCountdown,
     * decrementCountdown and cancelCountdown use it directly.
     */
    private SelfTimerBinding selfTimer;

    private final Project project;

    private int filterIndex;

    /**
     * Preview size before orientation is applied; it stays 720×1280 until setPreviewSize supplies
     * the real one, so the constructor's updateLayout works from these values.
     */
    private int canvasWidth = 720;
    private int canvasHeight = 1280;

    /**
     * When 90 or 270, getCanvasWidth and getCanvasHeight swap the two canvas fields.
     */
    private int orientation = 0;

    private Composition0 composition;

    private final TaopaiParams params;

    private final DownloadableContentCache contentCache;
    private final MusicPlayerManager musicPlayer;
    private boolean qnaTopic;
    /**
     * Recording limit; updateClipSpeed passes it to the clip manager in milliseconds.
     */
    private int durationMs;
    private boolean soundEnabled;
    private long recordStartTime;

    private final CatalogNavigation catalogNavigation;
    /**
     * Scaled by the current speed in getAdjustedFrames.
     */
    private int sourceFrames;
    /**
     * Identity 3×3 until setPreviewSize copies the preview's matrix into it.
     */
    private final float[] textureMatrix = {1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F};
    /**
     * Follows rotation only while needsPreviewRotation is false; otherwise it keeps its last
     * value.
     */
    private int displayRotation;
    /**
     * Rebuilt in place by each updateLayout and copied into the recorder's video transform;
     * getDisplayMatrix hands out this same array.
     */
    private final float[] displayMatrix = {1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F};
    /**
     * Top offsets per ratio, read as index 0 for mode 8, index 1 for mode 2 and index 2 for mode
     * 4; null means no offset.
     */
    private int[] stageOffsets;

    /**
     * updateLayout maps 2 to 1:1, 8 to 3:4, 4 to 16:9 and any other value to 9:16.
     */
    private int ratioMode = 2;
    /**
     * Order of modes cycled by getNextRatio; may be null.
     */
    private ArrayList<Integer> ratios;

    //当前选中的tag
    private int selectedTagIndex = -1;
    /**
     * Set by setTags; selectTag indexes into it, so it must be set before selectTag.
     */
    private ArrayList<TagInfo> tags;


    // 录制的时候才用到的部分状态
    private int countdownSeconds = 3;
    /**
     * Seconds left on the self-timer; 0 means no countdown is active.
     */
    private int countdown = 0;

    private boolean flashlightOn;

    /**
     * Only when true can needsPreviewRotation become false and let the layout follow device
     * rotation.
     */
    private boolean autoAspect;
    private MLTDocumentElement.RecordAttr recordAttr;

    private int speedIndex = 0;// 速度的档位，-2到2， 0代表原始速度
    /**
     * Last device rotation in degrees from setRotation, also returned as the picture orientation.
     */
    private int rotation;
    private boolean flipped;

    /**
     * Recorded frame size chosen by updateLayout, always rounded down to even.
     */
    private int outputWidth;
    private int outputHeight;

    /**
     * toggleCameraFacing flips this between 0 and 1.
     */
    private int cameraFacing;

    /**
     * updateLayout runs before recorder is assigned; with autoAspect still false,
     * needsPreviewRotation returns true without touching the clip manager or recorder, so the
     * default canvas and ratio 2 give a 720×720 output. The recorder then takes its audio bytes
     * from the device's audio source and reports events to onRecordingStarted.
     */
    public RecorderModel(
            final TaopaiParams params,
            final AudioCaptureDevice device,
            final TPClipManager clipManager,
            final Project project,
            final int[] stageOffsets,
            final DownloadableContentCatalog catalog,
            final CompositionRecorder recorder,
            final MusicPlayerManager musicPlayer) {
        this.params = params;
        this.audioDevice = device;
        this.clipManager = clipManager;
        this.project = project;
        this.qnaTopic = params.isQnaTopic();
        this.stageOffsets = stageOffsets;
        this.musicPlayer = musicPlayer;
        updateLayout();

        this.contentCache = catalog.getContentCache();
        final CategoryDirectory directory = catalog.getCategories();
        // Category content starts loading here, before the navigation is built over the directory.
        directory.loadContent();

        this.catalogNavigation = new CatalogNavigation(catalog, directory);

        this.recorder = recorder;
        this.recorder.setByteBufferSource(device.getAudioSource());
        this.recorder.setEventCallback(this::onRecordingStarted);
    }

    /**
     * Used by cancelCountdown; it hides the timer without the ready notice that decrementCountdown
     * gives on reaching zero.
     */
    private void resetCountdown() {
        this.countdown = 0;
        selfTimer.hideCountdown();
    }

    /**
     * Pushes the speed-scaled frame count, then the duration in milliseconds with the speed, to
     * the clip manager; durationMs 15000 at speed 2 gives setLimit(15000, 2.0). Skipped when there
     * is no clip manager.
     */
    private void updateClipSpeed() {
        float duration = getDurationSeconds();
        float speed = getSpeed();
        int adjustedFrames = getAdjustedFrames();
        if (null != clipManager) {
            clipManager.setLimitMs(adjustedFrames);
            clipManager.setLimit((int) (duration * 1000), speed);
        }
    }

    /**
     * Derives the even output size that fits the chosen aspect ratio inside the oriented canvas,
     * stores the screen-oriented size as the project canvas, and rebuilds displayMatrix from the
     * canvas, stage offset and displayRotation.
     */
    private void updateLayout() {
        if (!needsPreviewRotation()) {
            this.displayRotation = rotation;
        }
        int canvasWidth = getCanvasWidth();
        int canvasHeight = getCanvasHeight();
        int aspectWidth = 16;
        int aspectHeight = 9;
        switch (ratioMode) {
            case 2:
                aspectWidth = aspectHeight = 1;
                break;
            case 8:
                aspectWidth = 3;
                aspectHeight = 4;
                break;
            case 4:
                aspectWidth = 16;
                aspectHeight = 9;
                break;
            default:
                aspectWidth = 9;
                aspectHeight = 16;
                break;
        }

        // For 0 or 180 degrees the pair is swapped, so the names end up holding height:width;
        // ratio 8 then has aspectWidth 4 and aspectHeight 3.
        if (90 != displayRotation && 270 != displayRotation) {
            int tmp = aspectHeight;
            aspectHeight = aspectWidth;
            aspectWidth = tmp;
        }
        // 保持比例
        int sw = canvasWidth * aspectWidth;
        int sh = canvasHeight * aspectHeight;
        // Keeps the side that fits: with a 720×1280 canvas and ratio 8, sw 2880 is below sh 3840,
        // so the width stays 720 and the height is 2880 / 3 = 960. Ratio 4 gives 720 × 405, and
        // the default ratio gives 720 × 1280.
        if (sw < sh) {
            this.outputWidth = canvasWidth;
            this.outputHeight = sw / aspectHeight;
        } else {
            this.outputHeight = canvasHeight;
            this.outputWidth = sh / aspectWidth;
        }
        // ensure even width and height
        outputWidth = (outputWidth / 2) * 2;
        // Rounding down to even turns the ratio-4 height of 405 into 404.
        outputHeight = (outputHeight / 2) * 2;

        // !!! produce video on same orientation to the screen
        int w, h;
        // For 90 or 270 the project canvas gets the output size with width and height swapped;
        // otherwise it gets it as is.
        if ( displayRotation == 90 || displayRotation == 270) {
            w = outputHeight;
            h = outputWidth;
        } else {
            w = outputWidth;
            h = outputHeight;
        }

        ProjectCompat.setCanvasSize2(project, w, h);
        int screenardWidth = canvasWidth;
        int screenHeight = canvasHeight;
        int screenardHeight = 0;
        // Picks the top offset for the current ratio; modes other than 2, 8 and 4, or a null
        // array, leave it 0.
        if (stageOffsets != null) {
            switch (getRatioMode()) {
                case 2:
                    screenardHeight = stageOffsets[1];
                    break;
                case 8:
                    screenardHeight = stageOffsets[0];
                    break;
                case 4:
                    screenardHeight = stageOffsets[2];
                    break;
            }
        }

        // displayMatrix is built from a translation by half the negated canvas width and half of
        // (offset minus canvas height), then a rotation by displayRotation in radians when it is
        // nonzero, then a translation by half the w×h size. With a 720×1280 canvas, ratio 2 and an
        // offset of 200, the first step is (-360, -540) and the last (360, 360).
        Matrix3.setTranslationMatrix(-screenardWidth / 2, (-screenHeight + screenardHeight) / 2, displayMatrix);
        if (displayRotation != 0) {
            Matrix3.rotateMatrix(displayMatrix, 0, 0, (float) (displayRotation * Math.PI / 180f), displayMatrix);
        }
        Matrix3.translateMatrix(displayMatrix, w / 2, h / 2, displayMatrix);
    }

    /**
     * Changes are reported through Callback.recordModeChange only when the value differs.
     */
    private int recordMode;

    public int getRecordMode() {
        return recordMode;
    }

    public void setRecordMode(int recordMode) {
        if (this.recordMode == recordMode) {
            return;
        }
        this.recordMode = recordMode;
        if (callback != null) {
            callback.recordModeChange(this.recordMode);
        }
    }

    /**
     * Does nothing, not even the project update, until setComposition has attached a composition;
     * content code 2 marks the change.
     */
    @Override
    public void setFaceBeautifier(BeautyData beautyData) {
        if (null != composition) {
            ProjectCompat.setBeauty(project, beautyData);
            composition.notifyContentChanged(project, 2);
        }
    }

    /**
     * Stores face info in the project without notifying the composition.
     */
    @Override
    public void setFaceShaper(SimpleFaceInfo info) {
        if (null != project) {
            ProjectCompat.setFaceInfo(project, info);
        }
    }

    public void setFaceShape(ShapeData shapeData) {
        if (null != composition) {
            ProjectCompat.setFaceShape(project, shapeData);
            composition.notifyContentChanged(project, 4);
        }

    }

    /**
     * The project and composition are updated first, then filterIndex only for a non-null
     * resource, and the callback hears every call, including a null one.
     */
    @Override
    public void setFilter(FilterRes1 res) {
        if (null != project) {
            ProjectCompat.setRecorderFilter(project, res);
            if (null != composition) {
                composition.notifyContentChanged(project, 1);
            }
        }
        if (res != null) {
            filterIndex = res.filterIndex;
        }
        if (callback != null) {
            callback.onFilterChange(res);
        }
    }

    public void setRecordAttr(MLTDocumentElement.RecordAttr recordAttr) {
        this.recordAttr = recordAttr;
    }

    @Override
    public int getFilterIndex() {
        return filterIndex;
    }

    @Override
    public void setFilterIndex(int index) {
        filterIndex = index;
    }

    public CatalogNavigation getCatalogNavigation() {
        return catalogNavigation;
    }

    public TaopaiParams getParams() {
        return params;
    }

    /**
     * Repeat values are ignored, so clip limits, the speed callback and the music rate are only
     * refreshed on a real change; refreshClipLimit pushes the limits again on demand.
     */
    public void setSpeedIndex(int index) {
        if (speedIndex == index) {
            return;
        }
        speedIndex = index;
        applySpeed(index);
    }

    public void setRatios(ArrayList<Integer> ratios) {
        this.ratios = ratios;
    }

    public ArrayList<Integer> getRatios() {
        return ratios;
    }

    /**
     * silence suppresses the callback and the video size notice. The layout is always recomputed
     * when the mode changes.
     */
    public void setRatioMode(final int mode, boolean silence) {
        if (ratioMode == mode) {
            return;
        }
        ratioMode = mode;
        updateLayout();
        if (!silence) {
            // 18: video size property
            notifyPropertyChanged(18);
        }
        if (!silence && null != callback) {
            callback.onRatioChange(mode);
        }
    }

    /**
     * Returns the entry after the current mode, wrapping to the start; with ratios [8, 2, 4] and
     * mode 4 it returns 8. An empty or null list, or a mode not in the list, keeps the current
     * mode.
     */
    public int getNextRatio() {
        if (ratios == null || ratios.size() < 1) {
            return ratioMode;
        }
        int size = ratios.size();
        for (int i = 0; i < size; i++) {
            if (ratios.get(i) == ratioMode) {
                return ratios.get((i + 1) % size);
            }
        }
        return ratioMode;
    }

    public int getRatioMode() {
        return ratioMode;
    }

    public boolean isWideRatio() {
        return ratioMode == 4;
    }

    /**
     * textureMatrix must hold at least nine values. The project canvas set first is then replaced
     * by updateLayout with the oriented output size.
     */
    public void setPreviewSize(final int canvasWidth, final int canvasHeight, final int orientation, final float[] textureMatrix) {
        ProjectCompat.setCanvasSize2(project, canvasWidth, canvasHeight);
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        this.orientation = orientation;
        // cache the matrix
        System.arraycopy(textureMatrix, 0, this.textureMatrix, 0, this.textureMatrix.length);
        updateLayout();
    }

    /**
     * Returns true only when the layout was recomputed; an unchanged rotation, or one arriving
     * while needsPreviewRotation holds, does not touch the layout.
     */
    public boolean setRotation(final int rotation) {
        if (this.rotation == rotation) {
            return false;
        }
        this.rotation = rotation;
        if (needsPreviewRotation()) {
            return false;
        }
        updateLayout();
        return true;
    }

    public int getCanvasHeight() {
        if (orientation == 90 || orientation == 270) {
            return canvasWidth;
        }
        return canvasHeight;
    }

    public int getCanvasWidth() {
        if (orientation == 90 || orientation == 270) {
            return canvasHeight;
        }
        return canvasWidth;
    }

    public int getCountdown() {
        return countdown;
    }

    /**
     * Content code 8 marks the music track change; without a composition only the project is
     * updated.
     */
    public void setMusicFile(File file, String originId, String musicId) {
        ProjectCompat.setStickerTrack(project, file, originId, musicId);
        if (composition != null) {
            composition.notifyContentChanged(project, 8);
        }
    }

    /**
     * Called once per tick: from 3 it shows 2, then 1, and the third call reaches 0, notifies
     * ready and hides the timer. At 0 it does nothing.
     */
    public void decrementCountdown() {
        if (countdown <= 0) {
            return;
        }
        countdown--;
        if (countdown > 0) {
            selfTimer.startCountdown(countdown);
        } else {
            selfTimer.notifyReady();
            selfTimer.hideCountdown();
        }
    }

    public void setSourceFrames(final int sourceFrames) {
        this.sourceFrames = sourceFrames;
    }

    public void setDurationMs(int durationMs) {
        this.durationMs = durationMs;
    }

    /**
     * Neither duration setter refreshes the clip limits; refreshClipLimit pushes the new value.
     */
    public void setDurationSeconds(int seconds) {
        durationMs = seconds * 1000;
    }

    public float getDurationSeconds() {
        return durationMs / 1000f;
    }

    /**
     * Rounds up when speeding up and down otherwise; 301 source frames give 150 at speed 0.5 and
     * 602 at speed 2.
     */
    public int getAdjustedFrames() {
        float speed = getSpeed();
        return (int) ((speed > 1) ? Math.ceil(sourceFrames * speed) : Math.floor(sourceFrames * speed));
    }

    public void refreshClipLimit() {
        updateClipSpeed();
    }

    private void applySpeed(int speedIndex) {
        updateClipSpeed();
        if (null != callback) {
            callback.onVideoSpeedChanged(this);
        }
        updateMusicSpeed();
    }

    /**
     * Maps speedIndex -2 to 2 onto 1/3, 0.5, 1, 2 and 3; any other index counts as 1.
     */
    public float getSpeed() {
        switch (speedIndex) {
            case -2:
                return 1 / 3f;
            case -1:
                return 0.5f;
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            default:
                return 1;
        }
    }

    /**
     * Until this is called, the face, shape and enable setters leave the project unchanged.
     */
    public void setComposition(@NonNull final Composition0 composition) {
        this.composition = composition;
    }

    @IntRange(from = -2, to = 2)
    public int getSpeedIndex() {
        return speedIndex;
    }

    /**
     * When the preview does not rotate, only a wide ratio with the device turned 90 or 270 counts;
     * otherwise the fixed displayRotation decides.
     */
    public boolean isRotatedForRecording() {
        if (needsPreviewRotation()) {
            return 90 == displayRotation || 270 == displayRotation;
        } else {
            return isWideRatio() && isRotated90();
        }
    }

    public boolean isRotated90() {
        return 90 == rotation || 270 == rotation;
    }

    /**
     * True unless auto aspect is on, no clips exist, nothing is being captured and the ratio is
     * wide (4); only in that case does updateLayout copy rotation into displayRotation.
     */
    public boolean needsPreviewRotation() {
        return !this.autoAspect || !this.clipManager.isEmpty() || isCapturing() || !isWideRatio();
    }

    public float[] getDisplayMatrix() {
        return displayMatrix;
    }

    public int getProjectHeight() {
        return project.getHeight();
    }

    public int getProjectWidth() {
        return project.getWidth();
    }

    public boolean hasClips() {
        return !clipManager.isEmpty();
    }

    public boolean isIdle() {
        if (null == recorder) {
            return false;
        }
        int state = recorder.getStatus();
        return state == 0;
    }

    public boolean isCapturing() {
        if (null == recorder) {
            return false;
        }
        int state = recorder.getStatus();
        return state == 1 || state == 3;
    }

    public boolean isBusy() {
        if (null == recorder) {
            return false;
        }
        int state = recorder.getStatus();
        switch (state) {
            case 1:
            case 2:
            case 3:
                return true;
        }
        return false;
    }

    /**
     * The record attribute's filter flag, when present, wins; without it the filter is off when
     * params have no record-filter entry.
     */
    public boolean isFilterDisabled() {
        if (recordAttr != null && recordAttr.filter != null) {
            return recordAttr.filter.featureOff;
        }
        return !this.params.hasRecordFilterEntry();
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(final boolean flipped) {
        this.flipped = flipped;
    }

    /**
     * Without an audio capture device the recording has no sound track.
     */
    public boolean isAudioDisabled() {
        return audioDevice == null;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public void setSoundEnabled(final boolean enabled) {
        this.soundEnabled = enabled;
    }

    public boolean hasNoTag() {
        TagInfo info = ProjectCompat.getRecordTagInfo(project);
        return info == null;
    }

    public TagInfo getRecordTag() {
        return ProjectCompat.getRecordTagInfo(project);
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(final Callback callback) {
        this.callback = callback;
    }

    public int getCameraFacing() {
        return cameraFacing;
    }

    public void setCameraFacing(int cameraFacing) {
        this.cameraFacing = cameraFacing;
    }

    /**
     * Ignored while a countdown runs; otherwise it starts at countdownSeconds and shows that
     * value.
     */
    public void startCountdown() {
        if (isCountdownActive()) {
            return;
        }
        this.countdown = countdownSeconds;

        selfTimer.showCountdown(countdown);
    }

    public void cancelCountdown() {
        if (!isCountdownActive()) {
            return;
        }
        this.resetCountdown();
    }

    public boolean isCountdownActive() {
        return countdown > 0;
    }

    public boolean isQnaTopic() {
        return qnaTopic;
    }

    public boolean isFlashlightOn() {
        return flashlightOn;
    }

    /**
     * Returns false and skips the callback when the state is unchanged.
     */
    public boolean setFlashlight(final boolean enabled) {
        if (flashlightOn == enabled) {
            return false;
        }
        flashlightOn = enabled;
        if (null != callback) {
            callback.onFlashlightStateChanged(this, enabled);
        }
        return true;
    }
    /**
     * Ready only with a recorder whose status is 0; any other status is logged with its value and
     * refused.
     */
    public boolean canStartRecording() {
        if (null != audioDevice) {
            audioDevice.isConfigured();
        }
        if (null == recorder) {
            Log.error("RecorderModel", "missing the recorder instance");
            return false;
        }
        int state = recorder.getStatus();
        if (state != 0) {
            Log.errorFormatted("RecorderModel", "the recorder is not ready to start: %d", state);
            return false;
        }
        return true;
    }

    /**
     * If prepare throws, false is returned and the clip manager is not told; on success a clip
     * starts capturing to the same temp file path at the current speed.
     */
    public boolean startRecording() {
        final RecorderCreateInfo info = createRecorderInfo();
        try {
            recorder.prepare(info);
        } catch (final Exception ex) {
            Log.error("RecorderModel", "failed to start recorder", ex);
            return false;
        }
        float speed = getSpeed();
        this.clipManager.startCapture(info.path, speed);
        return true;
    }

    public void stopRecorder() {
        this.recorder.stop();
    }

    /**
     * Counts from the uptime stamped in onRecordingStarted, and only while status is 1; statuses 2
     * and 3 report 0.
     */
    public long getElapsedTime() {
        if (null == recorder) {
            return 0;
        }

        int state = recorder.getStatus();
        switch (state) {
            case 1:
                return SystemClock.uptimeMillis() - recordStartTime;

            default:
                return 0;
        }
    }

    /**
     * A non-empty list selects its first tag before observers hear field 2; callback must already
     * be set.
     */
    public void setTags(ArrayList<TagInfo> tags) {
        this.tags = tags;
        if (!tags.isEmpty()) {
            selectTag(0);
        }
        callback.onChange(this, 2);
    }

    @Nullable
    public List<TagInfo> getTags() {
        return tags;
    }

    public int getSelectedTagIndex() {
        return selectedTagIndex;
    }

    /**
     * If the tag is already the project's record tag, nothing changes, selectedTagIndex included,
     * and no callback fires; otherwise the tag goes into the project and field 1 is reported. An
     * index outside the list throws.
     */
    public void selectTag(final int index) {
        final TagInfo tag = this.tags.get(index);
        if (ProjectCompat.isRecordTag(project, tag)) {
            return;
        }

        ProjectCompat.setRecordTagInfo(project, tag);
        this.selectedTagIndex = index;
        this.callback.onChange(this, 1);
    }

    /**
     * Returns null when the music id or URL is empty. Otherwise the file is cached by contentCache
     * under the music id, and the project gets its path, start time and id only when the Single
     * succeeds for a subscriber.
     */
    @Nullable
    public Single<File> cacheMusic() {
        final TaopaiParams params = this.params;
        final String uri = params.musicUrl;
        final long startTime = params.musicStartMs;
        final String originId = params.musicId;
        if (TextUtils.isEmpty(originId) || TextUtils.isEmpty(uri)) {
            return null;
        }
        return contentCache
                .addFileToCache(7, originId, uri)
                .doOnSuccess(file -> {
                    ProjectCompat.setAudioPathWithMeta(
                            project,
                            file.getAbsolutePath(),
                            startTime,
                            originId);
                });
    }

    public void toggleCameraFacing() {
        if (cameraFacing == 0) {
            this.cameraFacing = 1;
        } else {
            this.cameraFacing = 0;
        }
    }

    /**
     * Writes into the project passed in, not the model's own one.
     */
    public void applyProject(Project project) {
        ProjectCompat.setRation(project, getRatioMode());
        ProjectCompat.setSpeedLevel(project, getSpeedIndex());
    }

    /**
     * Music plays at the inverse of the recording speed: speed 2 gives rate 0.5, and speed 1/3
     * gives rate 3.
     */
    private void updateMusicSpeed() {
        if (musicPlayer != null) {
            float speed = getSpeed();
            musicPlayer.setPlaybackRate(1 / speed);
        }
    }

    /**
     * Reads the active audio format from the device; without one it falls back to mono at the
     * project's sample rate and reports a media error. Video size is the project canvas set by
     * updateLayout, input size is the oriented canvas, and the transform copies displayMatrix for
     * as many entries as videoTransform holds.
     */
    private RecorderCreateInfo createRecorderInfo() {
        final RecorderCreateInfo info = new RecorderCreateInfo();
        info.path = ProjectCompat.createTempVideoFile(project).getAbsolutePath();

        MediaFormat fmt = audioDevice.getActiveFormat();
        if (fmt != null) {
            info.audioChannelCount = MediaFormatSupport.getChannelCount(fmt);
            info.audioSampleRate = MediaFormatSupport.getSampleRate(fmt);
        } else {
            info.audioChannelCount = 1;
            info.audioSampleRate = project.getAudioSampleRate();
            RecordPageTracker.INSTANCE.trackMediaError(null, null);
        }

        info.videoWidth = getProjectWidth();
        info.videoHeight = getProjectHeight();

        info.inputWidth = getCanvasWidth();
        info.inputHeight = getCanvasHeight();

        float[] s = getDisplayMatrix();
        float[] d = info.videoTransform;
        System.arraycopy(s, 0, d, 0, d.length);

        info.speed = getSpeed();

        return info;
    }

    /**
     * Stamps the start only when status is 1, so events in other states leave the previous stamp.
     */
    private void onRecordingStarted(MediaRecorder2 mediaRecorder2, Void parameter) {
        if (1 == this.recorder.getStatus()) {
            recordStartTime = SystemClock.uptimeMillis();
        }
    }

    public void setMusicMuted(boolean mute) {
        musicPlayer.setMuted(mute);
    }

    public void setMusicEnabled(boolean enabled) {
        musicPlayer.setEnabled(enabled);
    }

    /**
     * Deactivates music and unrealizes the device, undoing prepareRecording; closeAudio closes the
     * device itself.
     */
    public void releaseAudio() {
        musicPlayer.deactivate();
        if (null != audioDevice) {
            audioDevice.unrealize();
        }
    }

    public void stopMusic() {
        musicPlayer.stop();
        musicPlayer.reset();
    }

    public void closeAudio() {
        if (null != audioDevice) {
            audioDevice.close();
        }
    }

    /**
     * The format is configured before realize so the device is realized with it; the music speed
     * is synced, the flashlight is switched off (with a callback if it was on) and the music
     * player is activated.
     */
    public void prepareRecording() {
        configureAudioFormat();

        updateMusicSpeed();
        if (null != audioDevice) {
            audioDevice.realize();
        }
        setFlashlight(false);

        musicPlayer.activate();
    }

    /**
     * Requests 16-bit mono raw PCM at the project's sample rate.
     */
    private void configureAudioFormat() {
        if (null == audioDevice) {
            return;
        }
        String mime = MediaFormat.MIMETYPE_AUDIO_RAW;
        int channels = 1;

        MediaFormat format = MediaFormat.createAudioFormat(mime, project.getAudioSampleRate(), channels);
        format.setInteger("channel-mask", AudioFormat.CHANNEL_IN_MONO);
        format.setInteger("pcm-encoding", AudioFormat.ENCODING_PCM_16BIT);
        audioDevice.configure(0, format);
    }

    public AudioTrack getAudioTrack() {
        return ProjectCompat.createAudioTrack(project);
    }

    public AudioCaptureDevice getAudioDevice() {
        return audioDevice;
    }

    /**
     * Every method except tochangeQna has an empty default, so implementers override only what
     * they need. For onChange, field 1 means a tag was selected and field 2 that the tag list was
     * set.
     */
    public interface Callback {
        default void onRatioChange(int newRatio) {
        }

        default void recordModeChange(int newMode) {
        }

        default void onFlashlightStateChanged(RecorderModel model, boolean on) {
        }

        default void onFilterChange(FilterRes1 res) {
        }

        default void onVideoSpeedChanged(RecorderModel model) {
        }

        default void onChange(RecorderModel model, int field) {
        }

        void tochangeQna();
    }

    public void addOutputExtension(VideoOutputExtension outputExtension) {
        recorder.setOutputExtension(outputExtension);
    }

    public void onAudioFormatChanged(AudioCaptureDevice device, MediaFormat inputFormat) {
    }

    /**
     * Like the other face setters, this is ignored until a composition is attached; it is reported
     * with code 2.
     */
    public void setFaceEffectEnabled(boolean enable) {
        if (null != composition) {
            ProjectCompat.setSkinBeautifierEnabled(project, enable);
            composition.notifyContentChanged(project, 2);
        }
    }

    /**
     * Ignored until a composition is attached; reported with code 4.
     */
    public void setBeautyEnabled(boolean enable) {
        if (null != composition) {
            ProjectCompat.setFaceShaperEnabled(project, enable);
            composition.notifyContentChanged(project, 4);
        }
    }

    public void setPaster(PasterItemBean pasterItemBean){

    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public void setAutoAspect(boolean autoAspect) {
        this.autoAspect = autoAspect;
    }

    /**
     * Treats a missing clip manager as idle, whereas hasClips calls into it directly.
     */
    public boolean isClipManagerIdle() {
        return clipManager == null || clipManager.isEmpty();
    }

    public void setSelfTimer(SelfTimerBinding selfTimer) {
        this.selfTimer = selfTimer;
    }

    private boolean hasFrontFacingCamera;
    private boolean hasFlashlight;
    private String cameraState;
    private String recordState;
    private String captureMode;
    private int qualityLevel;
    private Context context;

    public void setHasFrontFacingCamera(boolean hasFrontFacingCamera) {
        this.hasFrontFacingCamera = hasFrontFacingCamera;
    }

    public boolean hasFrontFacingCamera() {
        return hasFrontFacingCamera;
    }

    public void setHasFlashlight(boolean hasFlashlight) {
        this.hasFlashlight = hasFlashlight;
    }

    public boolean isFlashLightEnable() {
        return hasFlashlight;
    }

    /**
     * The camera's last reported state: "camera_state_open", "camera_state_configure",
     * "camera_state_previewStart" or "camera_state_stop".
     */
    public void setCameraState(String cameraState) {
        this.cameraState = cameraState;
    }

    public String getCameraState() {
        return cameraState;
    }

    /**
     * The last record action of the page, such as "record_cap_start" or "record_cap_pause".
     */
    public void onRecordAction(String action) {
        this.recordState = action;
    }

    public String getRecordState() {
        return recordState;
    }

    /**
     * "record_mode_pic" or "record_mode_video"; until set, a media type starting with "photo"
     * starts in picture mode and any other in video mode.
     */
    public String getCaptureMode() {
        if (captureMode == null) {
            return params.mediaType != null && params.mediaType.startsWith("photo") ? "record_mode_pic" : "record_mode_video";
        }
        return captureMode;
    }

    public void setCaptureMode(String captureMode) {
        this.captureMode = captureMode;
    }

    public boolean isPhotoMode() {
        return "record_mode_pic".equals(getCaptureMode());
    }

    /**
     * Only the media type "photo" takes pictures alone.
     */
    public boolean isVideoModeEnabled() {
        return !"photo".equals(params.mediaType);
    }

    public void setQualityLevel(int qualityLevel) {
        this.qualityLevel = qualityLevel;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The audio device may record once the microphone permission is granted.
     */
    public void onPermissionsResult(Activity activity) {
        if (null != audioDevice) {
            audioDevice.setPermissionGranted(ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * Whether the preview is turned depends on whether clips exist, so the layout follows the clip list.
     */
    public void notifyClipListChanged() {
        updateLayout();
    }

    public List<TPVideoBean> getClips() {
        return clipManager.getClips();
    }

    public int getRecordClipCount() {
        return clipManager.getClipCount();
    }

    /**
     * The top margin of the viewfinder for each aspect ratio (3:4, 1:1, 16:9).
     */
    public void setRatioPadding(int[] ratioPadding) {
        this.stageOffsets = ratioPadding;
        updateLayout();
    }

    /**
     * The device rotation from setRotation, regardless of displayRotation.
     */
    public int getPictureOrientation() {
        return rotation;
    }
}
