/*
 * Drives a native media engine (MediaChainEngine) to composite each source frame with the tracks
 * of a document, such as filter, beauty, face shape, stickers, text, drawings and effects, onto up
 * to two render outputs. Content changes arrive through notifyContentChanged and the public
 * setters, are resolved against the current shard mask, and are then posted to the command queue,
 * where a setter stores the track and raises a dirty flag. The next rendered frame pushes only the
 * dirty state into the engine and clears the flag. Frames follow a small state machine:
 * requestLayout leaves idle, extensions begin layout, the frame parks while the source image is
 * not ready and resumes through onReady or requestLayoutCheck, then it renders and returns to
 * idle. The engine is created lazily on the first frame that has a valid source texture and is
 * torn down in releaseResources, and initialize replays every stored setting so that a new engine
 * receives it.
 */
package com.taobao.taopai.stage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.android.librace.MediaChainEngine;
import com.taobao.android.librace.StickerMaterial;
import com.taobao.android.librace.exception.InitializationException;
import com.taobao.android.librace.platform.IVoiceListener;
import com.taobao.android.librace.resource.RaceResourceManager;
import com.taobao.tao.log.TLog;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.engine.EngineModule;
import com.taobao.taopai.jni.MessageQueue;
import com.taobao.taopai.mediafw.AlgorithmOutputLink;
import com.taobao.taopai.mediafw.RenderStateOutputLink;
import com.taobao.taopai.mediafw.TextureOutputLink;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.GlUtil;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.orange.TpSdkOrangeHelper;
import com.taobao.taopai.ref.AtomicRefCounted;
import com.taobao.taopai.stage.guide.GuideShow;
import com.taobao.taopai.stage.text.TextRasterizer;
import com.taobao.taopai.tracking.CompositorStatistics;
import com.taobao.taopai.tracking.CompositorTracker;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.TrackerFactory;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.android.drawable.DefaultDocumentDrawable;
import com.taobao.tixel.android.graphics.TypefaceResolver;
import com.taobao.tixel.api.media.android.BitmapLoader;
import com.taobao.tixel.api.stage.Extension;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.NodeList;
import com.taobao.tixel.dom.impl.fx.DefaultSideBlurEffectElement;
import com.taobao.tixel.dom.nle.impl.DefaultVideoTrack;
import com.taobao.tixel.dom.v1.DrawingTrack;
import com.taobao.tixel.dom.v1.EditableMaterialTrack;
import com.taobao.tixel.dom.v1.EffectTrack;
import com.taobao.tixel.dom.v1.FaceShaperTrack;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.SkinBeautifierTrack;
import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.Track;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.logging.Log;
import com.taobao.tixel.nle.ProjectCompat;
import com.taobao.tixel.stage.android.DocumentSnapshot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the compositor and also as a Stage callback, and hosts extensions through HostBridge;
 * apart from the HostBridge output setters and the enqueue paths, the state is read and written on
 * the command queue's thread.
 */
public final
class LegacyCompositorRaceImpl extends AbstractCompositor
    implements Stage.Callback
{
    static {
        // Runs once when the class loads, so the engine module is set up before any instance can
        // create a MediaChainEngine.
        EngineModule.initialize();
    }

    private static final String TAG = "LegacyCompositorImplRace";

    // render state machine
    private static final int STATE_IDLE = 0;
    /**
     * Set by requestLayout while its startExtensions task is still pending, so further layout
     * requests in this state are ignored rather than queued twice.
     */
    private static final int STATE_LAYOUT_REQUESTED = 2;
    private static final int STATE_LAYOUT = 3;
    /**
     * Entered by doLayoutChecked when the source image is not ready; only doScheduleLayoutChecked
     * moves the machine out of it.
     */
    private static final int STATE_WAIT_SOURCE = 4;
    /**
     * Held only for the synchronous render inside doLayoutChecked, which sets it back to idle
     * before returning.
     */
    private static final int STATE_RENDER = 5;

    protected final DefaultCommandQueue commandQueue;

    private TrackGroup effectGroup = null;
    private TrackGroup editableGroup = null;
    /**
     * Set through setFrameRate; the default -1 lets renderFrame drop the engine's out texture when
     * there is no capture output, and 25 makes createEngine switch the engine to NV12 output.
     */
    private int effectIndex = -1;
    private Context context;
    private SkinBeautifierTrack skinBeautifierTrack;
    private FaceShaperTrack faceShaperTrack;
    protected FilterTrack filterTrack;
    private Track drawingTrack;
    private ImageTrack imageTracks[];
    private TextTrack[] textTracks;
    private StickerMaterial stickerMaterial;
    /**
     * Material of the editable track that is currently in edit state; renderStickerOverlay draws
     * it alone onto renderOutputs[1].
     */
    private StickerMaterial editStickerMaterial;
    private String stickerPath;
    /**
     * Path last added to the engine as a sticker material; applyStickerPath removes it before
     * adding a new one, and it only changes when a non-empty path is added.
     */
    private String currentStickerPath;
    /**
     * Each dirty flag is raised by its setter and cleared by the matching apply step only once the
     * engine exists, so a change made before engine creation is applied on the first frame that
     * has an engine.
     */
    private boolean skinDirty = false;
    private boolean faceShaperDirty = false;
    private boolean filterDirty = false;
    private boolean stickerDirty = false;
    private boolean editDirty = false;
    private DeviceImageHost sourceImageHost;
    /**
     * Id of the source texture last passed to engine.setInputTexture; comparing against it avoids
     * rebinding the same texture every frame.
     */
    private int textureId;
    private int[] effectFlags = new int[3];
    /**
     * Sticker materials of the editable group, keyed by track mask, so tracks sharing a mask share
     * one material.
     */
    private Map<String,StickerMaterial> stickerMaterials = new HashMap<>();
    /**
     * Format of the filter palette last applied (1 or 2), which resetColorPalette needs in order
     * to undo it the same way.
     */
    private int materialFormat;
    private final Tracker tracker;
    /**
     * Index 0 is the main output that frames are swapped to and whose size drives layout; index 1
     * only receives the edit-state sticker overlay.
     */
    private RenderOutput[] renderOutputs = new RenderOutput[2];
    private IFrameRenderListener frameRenderListener;
    private MessageQueue messageQueue;
    private final BitmapLoader bitmapLoader;
    private final TypefaceResolver typefaceResolver;
    /**
     * Palette path currently loaded in the engine; null means none, which forces the next dirty
     * filter to be applied in full.
     */
    private String colorPalettePath;
    private IntRegion sourceViewport;
    private IntRegion targetViewport;
    private GuideShow guideShow;
    private SmartSceneDetector sceneDetector;
    /**
     * Drawable and canvas are reused for every editable card rasterized in renderEditableCards.
     */
    private final DefaultDocumentDrawable documentDrawable = new DefaultDocumentDrawable();
    private final Canvas canvas = new Canvas();
    private CompositorStatistics statistics;
    private CompositorTracker compositorTracker;
    /**
     * Last side-blur snapshot, kept so it can be reapplied when the engine is recreated or the
     * surface is resized.
     */
    private DocumentSnapshot documentSnapshot;
    private IVoiceListener voiceListener;
    private int policyFlags;
    /**
     * Volatile because it is read on caller threads when tracks are resolved and written by
     * setShardMask; -1 has all bits set, so a track passes the mask test unless its own mask is 0
     * (for example -1 & 4 = 4).
     */
    private volatile int shardMask = -1;
    /**
     * Current render state, one of the STATE_ constants; HostBridge.isBusy reports busy whenever
     * it is not idle.
     */
    private int state = STATE_IDLE;
    /**
     * Stored progress in 0..100; -1 means never set, so applyProgress skips it for a new engine.
     */
    private int progress = -1;
    private int transformX;
    private int transformY;
    protected int transformRotation;
    private boolean transformFlip;
    private float[] transformMatrix;
    protected int width;
	protected int height;
    protected TextureOutputLink textureOutput;
    protected RenderStateOutputLink renderStateLink;
    protected AlgorithmOutputLink algorithmOutput;
    /**
     * Single bridge handed to every extension factory, exposing this compositor's queue, tracker,
     * outputs and schedule.
     */
    private final HostBridge hostBridge = new HostBridge();
    private final ArrayList<AbstractExtension> extensions = new ArrayList<>();
    private final TextRasterizer textRasterizer = new TextRasterizer();
    private MediaChainEngine engine;
	/**
	 * Time and frame time copied from the last accepted updateSchedule; renderFrame converts time
	 * from seconds to nanoseconds.
	 */
	private final ScheduleData scheduleData = new ScheduleData();

    public
    LegacyCompositorRaceImpl(Context context,
                             DefaultCommandQueue commandQueue,
                             TypefaceResolver typefaceResolver,
                             int policyFlags,
                             CompositorStatistics statistics,
                             CompositorTracker tacker
                             )
    {
        this.context = context;
        this.commandQueue = commandQueue;
        this.context = context;
        this.typefaceResolver = typefaceResolver;
        this.policyFlags = policyFlags;
        // The default tracker is always used; a compositor tracker that is also a Tracker is
        // chained onto it so it receives the same reports.
        this.tracker = TrackerFactory.getDefault();
        this.bitmapLoader = BitmapLoaderFactory.getDefault();
        this.statistics = statistics;

        if(null !=tacker){
            compositorTracker = tacker;
            if(compositorTracker instanceof Tracker){
                this.tracker.addTracker((Tracker) this.compositorTracker);
            }
        }

    }

    /**
     * Under the legacy policy, content changes do not trigger layout by themselves; scheduleLayout
     * returns early and frames come only from updateSchedule.
     */
    private boolean usesLegacyPolicy() {
        return CompositorPolicySupport.isLegacyPolicy(policyFlags);
    }
    /**
     * Adapter that extensions use to reach this compositor; output setters assert that they run on
     * the command queue's handler thread.
     */
    private
    class HostBridge extends ExtensionHost
    {
        @Override
        public
        DefaultCommandQueue getCommandQueue()
        {
            return LegacyCompositorRaceImpl.this.commandQueue;
        }

        @Override
        public
        Tracker getTracker()
        {
            return LegacyCompositorRaceImpl.this.tracker;
        }

        @Override
        public
        Context getContext()
        {
            return LegacyCompositorRaceImpl.this.context;
        }

        @Override
        public
        BitmapLoader getBitmapLoader() {
            return LegacyCompositorRaceImpl.this.bitmapLoader;
        }

        @Override
        public
        boolean isBusy()
        {
            // Any non-idle state counts as busy, including a frame parked waiting for its source.
            return STATE_IDLE != LegacyCompositorRaceImpl.this.state;
        }

        @Override
        public
        long getFrameTime()
        {
            return LegacyCompositorRaceImpl.this.scheduleData.frameTime;
        }

        @Override
        public
        void requestLayoutCheck()
        {
            // Lets an extension resume a frame parked in STATE_WAIT_SOURCE once its source image
            // becomes ready.
            LegacyCompositorRaceImpl.this.doScheduleLayoutChecked();
        }

        @Override
        public
        void setSize(int width, int height)
        {
            LegacyCompositorRaceImpl.this.setSize(width, height);
        }

        @Override
        public
        void setRenderOutput(@Nullable RenderOutput output, int width, int height) {
            if (null == commandQueue) {
                Log.warn(TAG, "setRenderOutput commandQueue is null");
                return;
            }
            // Fails fast when called off the queue thread, because the output is made current on
            // that thread's GL context.
            ThreadCompat.assertThread(commandQueue.getHandler());
            renderOutputs[0] = output;
            // A null output detaches the current surface; a real one resizes layout to the given
            // dimensions.
            if (null == renderOutputs[0]) {
                commandQueue.makeCurrent(null);
            } else {
                setSize(width, height);
            }
        }

        @Override
        public
        void setRenderOutputAt(@Nullable RenderOutput output, int index, int width, int height) {
            // Only two output slots exist; other indices are ignored silently.
            if (index < 0 || index >= 2) {
                return;
            }
            if (null == commandQueue) {
                return;
            }
            ThreadCompat.assertThread(commandQueue.getHandler());
            renderOutputs[index] = output;
            // Only slot 0 affects the current surface and the layout size; slot 1 is just stored
            // for the sticker overlay.
            if (0 == index) {
                if (null == renderOutputs[index]) {
                    commandQueue.makeCurrent(null);
                } else {
                    setSize(width, height);
                }
            }
        }

        @Override
        public
        void setCaptureOutput(TextureOutputLink output) {
            if (null == commandQueue) {
                Log.warn(TAG, "setCaptureOutput commandQueue is null");
                return;
            }
            ThreadCompat.assertThread(commandQueue.getHandler());
            textureOutput = output;
        }

        @Override
        public
        void setAlgorithmOutput(AlgorithmOutputLink output)
        {
            algorithmOutput = output;
        }

        @Override
        public
        void setRenderStateLink(RenderStateOutputLink output)
        {
            renderStateLink = output;
        }

        @Override
        public
        void setDataHost(DataHost dataHost)
        {

        }

        @Override
        public
        void setSourceImage(DeviceImageHost imageHost)
        {
            sourceImageHost = imageHost;
        }

        @Override
        public
        boolean updateSchedule(ScheduleData data)
        {
            // A frame already in flight rejects the schedule, and the false return tells the
            // caller to try again later.
            if (isBusy()) {
                return false;
            }

            // The values are copied before requestLayout so the queued frame renders at this time.
            scheduleData.time = data.time;
            scheduleData.frameTime = data.frameTime;

            requestLayout();

            return true;
        }
    }

    /**
     * Tells the engine that the app returned to the foreground; called by resume after initialize.
     */
    private void
    onEnterForeground() {
        if (null != engine) {
            engine.setEnvVar("AppEvent", "EnterForeground");
        }
    }
    private void
    beginRender()
    {
        if (null == commandQueue) {
            Log.warn(TAG, "onBeginRender commandQueue is null");
            return;
        }
        // Makes the main output current so that the clear and the engine's drawing go to its
        // surface.
        commandQueue.makeCurrent(renderOutputs[0]);

        // Unbinds buffers left by other GL users so that clearing targets the default framebuffer
        // of the current surface.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // The surface is cleared only when an engine exists to draw into it.
        if (null != engine) {
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }

        if (null != statistics) {
            statistics.onBeginFrame();
        }
    }

    /**
     * Closes the statistics frame and reports the finish time in uptime milliseconds to the frame
     * listener.
     */
    private
    void endRender()
    {
        if (null != statistics) {
            statistics.onEndFrame();
        }

        if (null != frameRenderListener) {
            frameRenderListener.onFrameRenderFinish(SystemClock.uptimeMillis());
        }
    }

    /**
     * Records the format of the filter just applied so resetColorPalette can undo it later.
     */
    private
    void updateMaterialFormat() {
        materialFormat = filterTrack.getMaterialFormat();
    }

    /**
     * Removes the text bitmaps added by renderTextTracks, which names them by 1-based position in
     * textTracks; clearing lets the next frame rasterize them again.
     */
    private void
    clearTextStickers()
    {
        if (null != engine) {
            if (null != textTracks) {
                int index = 0;
                for (TextTrack t : textTracks) {
                    // Numbers every track, masked ones included, matching the ids renderTextTracks
                    // assigns.
                    String id = "name_" + (++index);
                    if(engine.isBitmapExist(id)) {
                        engine.removeBitmap(id);
                    }
                }
            }
        }
    }

    /**
     * Removes image sticker bitmaps named after each image track's name, before the image tracks
     * are replaced.
     */
    private void
    clearImageStickers()
    {
        if (null != engine) {
            if (null != imageTracks) {
                for (ImageTrack i : imageTracks) {
                    String id = "name_" + i.getName();
                    if(engine.isBitmapExist(id)) {
                        engine.removeBitmap(id);
                    }
                }
            }
        }
    }

    /**
     * Undoes the currently applied palette according to the format it was applied with, then
     * forgets its path.
     */
    private
    void resetColorPalette()
    {
        // Format 1 palettes live in the engine's filter slot and are cleared with a null filter;
        // format 2 palettes were added as materials and are removed by path.
        int format = materialFormat;
        if (1 == format) {
            engine.enableBeautyTypeDefault(6, true);
            engine.setBeautyParams(6, null != filterTrack ? filterTrack.getWeight() : 0);
            engine.setFilter(null, true);
        }
        else if (2 == format) {
            if (!TextUtils.isEmpty(colorPalettePath)) {
                engine.removeMaterial(colorPalettePath);
            }
        }
        // Clearing the path means the next palette comparison never matches, so a following
        // applyColorPalette loads it again.
        colorPalettePath = null;
    }


    /**
     * Pixel rectangle used by createEngine for the engine's output rect and screen viewport.
     */
    private class IntRegion
    {
        public int x;
        public int y;
        public int width;
        public int height;
    }

    /**
     * Renders one frame; it returns at once if the engine does not exist yet, which
     * updateEngineTexture creates on the first frame with a valid source texture.
     */
    private
    void renderFrame()
    {
        if (null == engine) {
            return;
        }
        // Schedule time is in seconds; for example 1.5 s gives 1,500,000,000 ns here and 1500 ms
        // for setCurrentPts.
        final long ptsInNanos = (long) (scheduleData.time * 1000000000.0f);
        commandQueue.makeCurrent(renderOutputs[0]);

        engine.setCurrentPts(ptsInNanos / 1000000L);

        // Effect and text stickers are time-based and evaluated every frame, while the following
        // apply steps only act when their dirty flag is set.
        applyEffectTrack(ptsInNanos);

        renderTextTracks(ptsInNanos);

        applySkinBeautifier();

        applyFilterIfNeeded();

        applyFaceShaper();

        applyStickerPath();

        applyEditableMaterials();

        renderEditableCards(ptsInNanos);

        // When a capture output exists, a new RGBA texture of the surface size is allocated every
        // frame and registered as the engine's extra output target.
        AtomicRefCounted<Texture> captureTexture = null;
        if (null != textureOutput) {
            final Texture texture = GlUtil.createTexture(width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE);
            GLES20.glTexParameterf(texture.target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(texture.target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(texture.target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(texture.target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

            // The ref-counted wrapper hands the texture back to Texture.RECYCLER once the capture
            // consumer releases its reference.
            captureTexture = new AtomicRefCounted<>(texture, Texture.RECYCLER);
            engine.updateOutTexture(captureTexture.get().id, width, height);
        }
        else if (-1 == effectIndex) {
            engine.removeOutTexture();
        }

        engine.resetAllGLState();
        engine.updateOesTextureMatrix(sourceImageHost.getMatrix());
        if (null != renderOutputs[0]) {
            renderOutputs[0].setTimestamp(ptsInNanos);
            // The main output is stamped with the frame pts before the swap so that downstream
            // consumers see the presentation time.
            commandQueue.swapBuffers(renderOutputs[0]);
        }
        // The overlay is drawn after the main swap because it switches the current surface to
        // renderOutputs[1].
        renderStickerOverlay(ptsInNanos);
        // The capture texture goes downstream only after the main surface has been swapped.
        if (null != textureOutput) {
            textureOutput.write(
                commandQueue,
                captureTexture,
                ptsInNanos
            );
        }
    }

    /**
     * Loads the filter track's palette into the engine according to its material format and
     * records its path and format.
     */
    private
    void applyColorPalette()
    {
        // An empty path leaves colorPalettePath null, so the next dirty filter tries again.
        if (TextUtils.isEmpty(filterTrack.getColorPalettePath())) {
            Log.warn(TAG, "setNewFilter colorPath is null");
            return;
        }

        colorPalettePath = filterTrack.getColorPalettePath();

        // Format 1 uses the engine filter slot with beauty type 6 as strength, and format 2 adds
        // the palette as a material; any other format is only logged, and nothing is applied.
        switch (filterTrack.getMaterialFormat()) {
            case 1:
                engine.enableBeautyTypeDefault(6, true);
                engine.setBeautyParams(6, filterTrack.getWeight());
                engine.setFilter(colorPalettePath, true);
                updateMaterialFormat();
                break;
            case 2:
                engine.addMaterial(colorPalettePath);
                engine.setBeautyParams(6, filterTrack.getWeight());
                updateMaterialFormat();
                break;
            default:
                Log.warn(TAG, "error material format = " + filterTrack.getMaterialFormat());
        }
    }

    /**
     * Pushes every value of the face shaper parameter set to the engine, using the array index as
     * the shape id.
     */
    private void applyParameterSet() {
        float[] params = faceShaperTrack.getParameterSet();
        for (int i = 0; i < params.length; i++) {
            engine.updateFaceShape(i, params[i]);
        }
    }

    /**
     * Pushes only the six attribute ids 8, 3, 1, 2, 4 and 18, each under the same id in the
     * engine.
     */
    private void applyAttributes() {
        float faceScale=faceShaperTrack.getAttribute(8);
        float eyeScale=faceShaperTrack.getAttribute(3);
        float eyeAngle=faceShaperTrack.getAttribute(1);
        float jawLine=faceShaperTrack.getAttribute(2);
        float chinLen=faceShaperTrack.getAttribute(4);
        float eyeDistance=faceShaperTrack.getAttribute(18);

        engine.updateFaceShape(8,faceScale);
        engine.updateFaceShape(3,eyeScale);
        engine.updateFaceShape(1,eyeAngle);
        engine.updateFaceShape(2,jawLine);
        engine.updateFaceShape(4,chinLen);
        engine.updateFaceShape(18,eyeDistance);
    }

    /**
     * Used when the palette is unchanged, so only the strength is updated without reloading the
     * palette.
     */
    private
    void applyFilterWeight()
    {
        switch (filterTrack.getMaterialFormat()) {
            case 1:
                engine.enableBeautyTypeDefault(6, true);
                engine.setBeautyParams(6, filterTrack.getWeight());
                updateMaterialFormat();
                break;
            case 2:
                engine.setBeautyParams(6, filterTrack.getWeight());
                updateMaterialFormat();
                break;
            default:
                break;
        }
    }

    private
    void applyFaceShaper()
    {
        if (!faceShaperDirty) {
            return;
        }
        if (null == engine || null == faceShaperTrack) {
            return;
        }

        engine.enableBeautyTypeDefault(3,true);
        // A remote switch decides between sending the full parameter set and sending the six fixed
        // attributes.
        if(TpSdkOrangeHelper.isFaceShapeUpdateEnabled()) {
            applyParameterSet();
        } else {
            applyAttributes();
        }
        faceShaperDirty = false;
    }

    /**
     * Swaps the engine's sticker material for stickerPath; an empty path removes the current
     * sticker and adds none.
     */
    private
    void applyStickerPath()
    {
        if (!stickerDirty) {
            return;
        }
        if (null == engine) {
            return;
        }

        engine.removeMaterial(currentStickerPath);

        if (null != guideShow) {
            guideShow.reset();
            throw null;
        }

        if (!TextUtils.isEmpty(stickerPath)) {
            engine.addMaterial(stickerPath);
            currentStickerPath = stickerPath;
        }
        stickerDirty = false;
    }

    /**
     * Hands the engine to the scene detector; called once, right after engine creation.
     */
    private
    void applySceneDetector()
    {
        if (null == sceneDetector) {
            return;
        }
        if (null == engine) {
            return;
        }
        sceneDetector.setEngine(engine);
        throw null;
    }

    /**
     * Registers the guide as the engine's business callback listener; called right after engine
     * creation.
     */
    private
    void applyGuide()
    {
        if (null != guideShow && null != engine) {
            engine.setBizCallBackListener(guideShow);
        }
    }

    /**
     * Reapplies a stored progress to a newly created engine; out-of-range values, including the
     * initial -1, are skipped.
     */
    private
    void applyProgress()
    {
        if (progress >= 0 && progress <= 100 && null != engine) {
            engine.setEngineParam(2, "" + progress);
        }
    }

    /**
     * Closes and forgets all extensions; runs on the queue through close.
     */
    private
    void releaseExtensions()
    {
        for (AbstractExtension x : extensions) {
            x.onClose();
        }
        extensions.clear();
    }

    /**
     * Queue task started by requestLayout: extensions begin layout first, then the frame is
     * attempted at once.
     */
    private
    void startExtensions()
    {
        for (AbstractExtension x : extensions) {
            x.onBeginLayout();
        }
        state = STATE_LAYOUT;
        doLayoutChecked();
    }


    /**
     * Acquires the render context and replays every stored setting through the setters, so each
     * dirty flag is raised again and the next frame rebuilds the engine's state.
     */
    private
    void initialize()
    {
        if (null == commandQueue) {
            Log.warn(TAG, "doInitialize commandQueue is null");
            return;
        }
        try {
            // If the context cannot be acquired, the error is reported and nothing else is set up.
            commandQueue.getRenderContext().acquire();
        } catch (IllegalStateException ex) {
            tracker.sendError(ex);
            return;
        }

        // A new message queue is created on each initialize; releaseResources disposes of it.
        messageQueue = new MessageQueue();

        for (AbstractExtension x : extensions) {
            x.onInitialize();
        }

        // Any palette loaded before belonged to a released engine, so the path is cleared so that
        // the filter gets reloaded.
        colorPalettePath = null;

        // Resizing also reapplies text tracks and the side-blur snapshot through onSurfaceResized.
        this.setSize(width, height);
        this.setTransform(
            this.transformX,
            this.transformY,
            this.transformRotation,
            this.transformFlip,
            this.transformMatrix
        );
        this.setEffectGroup(
            this.effectGroup
        );
        this.setTextTracks(this.textTracks);
        this.setStickerPath(this.stickerPath);
        this.setSkinBeautifier(this.skinBeautifierTrack);
        this.setFaceShaper(this.faceShaperTrack);
        this.setFilter(this.filterTrack);
        this.setDrawingTrack(this.drawingTrack);
        this.setImageTracks(this.imageTracks);
        // The snapshot is reapplied only when side blur is enabled by policy, matching
        // notifyContentChanged.
        if (CompositorPolicySupport.isSideBlurEnabled(this.policyFlags)) {
            this.applySnapshot(this.documentSnapshot);
        }
    }

    /**
     * Used by all content setters; it requests a frame unless the legacy policy leaves frame
     * timing to updateSchedule.
     */
    private
    void scheduleLayout() {
        if (usesLegacyPolicy()) {
            return;
        }
        this.requestLayout();
    }


    /**
     * Both a missing host and a host that is not ready count as not ready; each is logged.
     */
    private
    boolean isSourceReady()
    {
        if (null == sourceImageHost) {
            Log.e(TAG, "sourceImage is null!");
            return false;
        }
        if (!sourceImageHost.isReady()) {
            Log.e(TAG, "sourceImage.is not ready!");
            return false;
        }
        return true;
    }

    /**
     * Runs a frame in STATE_LAYOUT: it parks in STATE_WAIT_SOURCE if the source is not ready,
     * otherwise renders and ends in idle.
     */
    private
    void doLayoutChecked()
    {
        if (STATE_LAYOUT != state) {
            Log.warn(TAG, "doLayoutChecked: unexpected state %d", state);
            return;
        }
        // Extensions do not get onEndLayout here; they get it only after the frame resumes and
        // completes.
        if (!isSourceReady()) {
            state = STATE_WAIT_SOURCE;
            return;
        }

        // Rendering is skipped for a zero size, but the state still returns to idle and extensions
        // still end layout.
        state = STATE_RENDER;

        if (width > 0 && height > 0) {
            beginRender();
            doRaceRender();
            endRender();
        }

        state = STATE_IDLE;

        for (AbstractExtension x : extensions) {
            x.onEndLayout();
        }
    }

    /**
     * Needs a source texture; updateEngineTexture creates the engine or rebinds its input before
     * the frame renders.
     */
    private
    void doRaceRender() {
        if (null == commandQueue) {
            Log.warn(TAG, "doRaceRender commandQueue is null");
            return;
        }
        if (null == sourceImageHost) {
            Log.d(TAG, "sourceImage is null");
            return;
        }
        if (null == sourceImageHost.acquireTexture()) {
            Log.d(TAG, "sourceImage acquireImage is null");
            return;
        }

        updateEngineTexture();

        renderFrame();
    }


    /**
     * Resumes a parked frame; calls in any other state are logged and ignored.
     */
    private
    void doScheduleLayoutChecked()
    {
        if (STATE_WAIT_SOURCE != state) {
            Log.warn(TAG, "doScheduleLayoutChecked: unexpected state %d", state);
            return;
        }

        // State is set to STATE_LAYOUT right after enqueueing, before the queued doLayoutChecked
        // runs, because that method rejects any other state.
        enqueueTask(() -> doLayoutChecked());

        state = STATE_LAYOUT;
    }

    /**
     * Re-runs setTextTracks so text bitmaps are cleared and rebuilt under the new shard mask.
     */
    private
    void refreshStickers()
    {
        if (engine == null) {
            return;
        }

        this.setTextTracks(this.textTracks);
    }

    private
    void updateEngineTexture() {
        // Creates the engine only once the source texture has a positive id; until then frames
        // render without an engine.
        if (engine == null && ((Texture)sourceImageHost.acquireTexture().get()).id > 0) {
            createEngine();
            applySceneDetector();
            applyProgress();
            applyGuide();
            TLog.logi(TAG, "init RACE success " + ((null == engine) ? false : true));
        } else if (null != engine) {
            // On later frames, the engine is rebound only when the source texture id differs from
            // the last one passed to it.
            if (null != sourceImageHost
                    && ((Texture)sourceImageHost.acquireTexture().get()).id != this.textureId) {
                this.textureId = ((Texture)sourceImageHost.acquireTexture().get()).id;
                engine.setInputTexture(this.textureId, width, height, true);
            }
        }
    }

    /**
     * Builds and configures the engine; an InitializationException is only logged, and if the
     * constructor itself fails, engine stays null and the next frame tries again.
     */
    private
            void createEngine()
    {
        try {
            // Each attempt starts a resource download; when it finishes, a queued task enables
            // beauty types 4 and 3 for the skin and face tracks already set.
            RaceResourceManager.download(context, new RaceResourceManager.RaceDownLoaderListener() {
                @Override
                public void onRaceDownLoaderFinish(boolean success, String versionName) {
                    enqueueTask(new Runnable() {
                        @Override
                        public void run() {
                            if (engine != null) {
                                if (skinBeautifierTrack != null) {
                                    engine.enableBeautyTypeDefault(4, true);
                                }
                                if (faceShaperTrack != null) {
                                    engine.enableBeautyTypeDefault(3, true);
                                }
                            }
                        }
                    });
                }
            });
            // Settings below need the engine, so the order matters: input texture, output format,
            // viewports, then optional extras.
            engine = new MediaChainEngine(context, true);
            engine.legacyStub(0x02, 0x00);
            engine.legacyStubFlags(false, false, false);
            engine.setEnvVar("taopai_sticker", CompositorPolicySupport.isStickerAlignTop(policyFlags) ? "align_top" : "");
            if (CompositorPolicySupport.isEngineParamEnabled(policyFlags)) {
                engine.setEngineParam(1, "true");
            }
            // Binds the current source texture and remembers its id so updateEngineTexture only
            // rebinds on change.
            textureId = ((Texture)sourceImageHost.acquireTexture().get()).id;
            engine.setInputTexture(textureId,width, height, true);
            // NV12 output is requested only when effectIndex is 25 and it is not already on.
            if (effectIndex == 25 && null != engine && !engine.isOutputNV12Data()) {
                engine.setOutputNV12Data();
            }
            if (this.sourceViewport != null) {
                engine.setOutputRect(sourceViewport.x, sourceViewport.y, sourceViewport.width, sourceViewport.height);
            }
            if (targetViewport != null) {
                engine.setScreenViewport(targetViewport.x, targetViewport.y, targetViewport.width, targetViewport.height);
            } else {
                engine.setScreenViewport(0, 0, width, height);
            }

            // Beauty type 6 is also used by the filter methods to set strength.
            engine.enableBeautyTypeDefault(6, true);
            engine.legacyStubFlag(false);
            if (renderStateLink != null) {
                renderStateLink.renderStateNotify(10087, null);
            }
            // Reapplies the stored side-blur snapshot so a new engine matches the current
            // document.
            if (CompositorPolicySupport.isSideBlurEnabled(policyFlags)) {
                applySnapshot(documentSnapshot);
            }
            // A voice listener set before the engine existed is attached here.
            if (voiceListener != null) {
                engine.setVoiceListener(voiceListener);
            }
        } catch (InitializationException e) {
            Log.warn(TAG, e.getMessage());
        }

    }

    /**
     * Stores its argument as effectIndex, which renderFrame and createEngine read.
     */
    @Override
    public void setFrameRate(int effectIndex) {
        this.effectIndex = effectIndex;
    }
    /**
     * Extensions are closed on the queue thread, after any tasks already queued.
     */
    @Override
    public
    void close()
    {
        enqueueTask(() -> releaseExtensions() );
    }

    /**
     * Returns the first extension, in creation order, that is an instance of the class, or null if
     * none is.
     */
    @Override
	public
    <T extends Extension> T getExtension(Class<T> klass)
	{
        for (AbstractExtension x : extensions) {
            if (klass.isInstance(x)) {
                return (T)klass.cast(x);
            }
        }

        return null;
	}

    /**
     * Each bit selects one handler, for example 1 for filter, 8 for sticker, 0x40 for text and
     * 0x8000 for record state; handlers run in this order and each enqueues its own task.
     */
    @Override
    public
    void notifyContentChanged(Project project, int flags) {
        if ((flags & 1) != 0) {
            onFilterChanged(project);
        }
        if ((flags & 8) != 0) {
            onStickerChanged(project);
        }
        if ((flags & 0x4000) != 0) {
            onMaterialTrackChanged(project);
        }
        if ((flags & 2) != 0) {
            onSkinBeautifierChanged(project);
        }
        if ((flags & 4) != 0) {
            onFaceShaperChanged(project);
        }
        if ((flags & 0x80) != 0) {
            onEffectTrackChanged(project);
        }
        if ((flags & 0x40) != 0) {
            onTextTracksChanged(project);
        }
        if ((flags & 0x100) != 0) {
            onImageTracksChanged(project);
        }
        if ((flags & 0x400) != 0) {
            onDrawingTrackChanged(project);
        }
        if ((flags & 0x8000) != 0) {
            onRecordStateChanged(project);
        }

        // The side-blur snapshot is built on the caller's thread from the document and applied on
        // the queue.
        if (CompositorPolicySupport.isSideBlurEnabled(policyFlags)) {
            final TixelDocument document = project.getDocument();
            final TrackGroup documentElement = document.getRootTrackGroup();

            final DocumentSnapshot documentSnapshot = new DocumentSnapshot();
            // Uses the video track's content size; for example, with no video track the size stays
            // 0x0 and falls back to the document size below.
            final DefaultVideoTrack videoTrack = ProjectCompat.findNode(documentElement, DefaultVideoTrack.class, shardMask);
            if (null != videoTrack) {
                documentSnapshot.width = videoTrack.getContentWidth();
                documentSnapshot.height = videoTrack.getContentHeight();
                videoTrack.getObjectFit();
            }
            if (0 == documentSnapshot.width && 0 == documentSnapshot.height) {
                documentSnapshot.width = document.getWidth();
                documentSnapshot.height = document.getHeight();
            }
            final DefaultSideBlurEffectElement blurEffect = ProjectCompat.findNode(documentElement, DefaultSideBlurEffectElement.class, shardMask);
            // The blur is only made visible when a side-blur effect element exists in the
            // document.
            if (null != blurEffect) {
                documentSnapshot.visible = true;
                blurEffect.getBlurRadius();
                blurEffect.getObjectFit();
            }

            enqueueTask(() -> applySnapshot(documentSnapshot));
        }
    }

    /**
     * Release happens on the queue so it is ordered after any pending render tasks.
     */
    @Override
    public
    void onPause()
    {
        enqueueTask(this::releaseResources);
    }

    /**
     * A stage reporting ready resumes a frame parked while waiting for its source.
     */
    @Override
    public final
    void onReady(Stage stage)
    {
        doScheduleLayoutChecked();
    }

    @Override
    public
    void onRendered(Stage stage)
    {

    }

    /**
     * Re-initialization runs on the queue, where the render context is current.
     */
    @Override
    public
    void onResume()
    {
        enqueueTask(this::resume);
    }

    @Override
    public
    void setFrameRenderListener(IFrameRenderListener listener) {
        this.frameRenderListener = listener;
    }

    /**
     * Only rewrites the policy flags; nothing is reapplied until something reads them.
     */
    @Override
    public
    void setInvalidate()
    {
        policyFlags = CompositorPolicySupport.invalidate(policyFlags);
    }

    /**
     * An unchanged mask is ignored; otherwise text stickers are rebuilt on the queue so masked
     * tracks disappear or reappear.
     */
    @Override
    public
    void setShardMask(int mask)
    {
        if (this.shardMask == mask) {
            return;
        }
        this.shardMask = mask;
        enqueueTask(() -> refreshStickers());
    }

    /**
     * Treats a plain frame size as a transform with no rotation, no flip and no matrix, unless the
     * policy ignores video frames.
     */
    @Override
    public
    void setVideoFrame(int width, int height) {
        if (CompositorPolicySupport.ignoresVideoFrame(policyFlags)) {
            return;
        }
        setVideoTransform(width, height, 0, false, null);
    }

    /**
     * The transform is only stored on the queue thread; initialize also replays it.
     */
    @Override
    public
    void setVideoTransform(final int width,
                           final int height,
                           final int rotation,
                           final boolean flip,
                           final float[] matrix) {
        enqueueTask(new Runnable() {
            @Override
            public void run() {
                setTransform(width, height, rotation, flip, matrix);
            }
        });
    }

    /**
     * Resolves the editable group on the caller's thread with the current shard mask and applies
     * it on the queue.
     */
    private
    void onMaterialTrackChanged(Project project)
    {
        final TrackGroup t = ProjectCompat.getEditableMaterialGroup(project, shardMask);
        enqueueTask(new Runnable() {
            @Override
            public void run() {
                setEditableGroup(t);

                // The tracker is told only when the new group has children.
                if (null != compositorTracker && null != t && t.hasChildNodes()) {
                    compositorTracker.onAddEditableMaterialTrack();
                }

            }
        });
    }

    /**
     * Same pattern as editable materials: resolve now, apply on the queue, track only non-empty
     * groups.
     */
    private
    void onEffectTrackChanged(Project project) {
        final TrackGroup t = ProjectCompat.getEffectGroup(project, shardMask);
        enqueueTask(new Runnable() {
            @Override
            public void run() {
                setEffectGroup(t);

                if (null != compositorTracker && null != t && t.hasChildNodes()) {
                    compositorTracker.onAddEffectTrack();
                }

            }
        });
    }

    /**
     * A missing face shaper track is ignored by setFaceShaper, so the previous one stays applied.
     */
    private
    void onFaceShaperChanged(Project project)
	{
        final FaceShaperTrack t = ProjectCompat.findNode(project.getDocument().getRootTrackGroup(), FaceShaperTrack.class, shardMask);
        enqueueTask(()-> {
                setFaceShaper(t);

                if (null != compositorTracker) {
                    compositorTracker.updateShapeData();
                }
        });
	}

    /**
     * A null filter track clears the current palette via setFilter.
     */
    private
    void onFilterChanged(Project project)
    {
        final FilterTrack t = ProjectCompat.getFilterTrack(project.getDocument(), shardMask);
        enqueueTask(()-> {
            setFilter(t);
            if (null != compositorTracker) {
                compositorTracker.onAddFilter();
            }
        });
    }

    /**
     * The image tracks are resolved with the shard mask and then replaced on the queue.
     */
    private
    void onImageTracksChanged(Project project)
    {
        final ImageTrack[] t = ProjectCompat.getImageTracks(project, shardMask);
        enqueueTask(() -> setImageTracks(t));
    }

    /**
     * As with the face shaper, a missing skin beautifier track leaves the previous one in effect.
     */
    private
    void onSkinBeautifierChanged(Project project)
	{
        final SkinBeautifierTrack t = ProjectCompat.findNode(project.getDocument().getRootTrackGroup(), SkinBeautifierTrack.class, shardMask);
        enqueueTask(()-> {
                setSkinBeautifier(t);
                if (null != compositorTracker) {
                    compositorTracker.updateBeautyData();
                }
        });
	}

    private
    void onStickerChanged(Project project)
    {
        final StickerTrack t = ProjectCompat.getStickerTrack(project, shardMask);
        // No sticker track yields a null path, which removes the current sticker without adding
        // one.
        final String p = (null != t ? t.getPath() : null);
        enqueueTask(()-> {
            setStickerPath(p);
            if (null != compositorTracker) {
                compositorTracker.onAddSticker();
            }
        });
    }

    private
    void onTextTracksChanged(Project project)
    {
        // Text tracks are taken from the whole document; the shard mask is applied per track when
        // rendering.
        final TextTrack[] t = ProjectCompat.getTextTracks(project.getDocument());
        enqueueTask(new Runnable() {
            @Override
            public void run() {
                setTextTracks(t);
                if (null != compositorTracker && null != t && 0 != t.length) {
                    compositorTracker.onAddCaption();
                }
            }
        });
    }

    /**
     * Values outside 0..100 are dropped; for example 42 is stored and sent to the engine as the
     * string "42".
     */
    public void setProgress(final int progress) {
        if (progress < 0 || progress > 100) {
            return;
        }

        enqueueTask(() -> {
            this.progress = progress;
            if (null != engine) {
                engine.setEngineParam(2, String.valueOf(progress));
            }
        });
    }
    /**
     * Removes the engine bitmaps of every card in the current drawing track, so they are
     * rasterized again on the next frame.
     */
    public void setProgressFromHost() {
        if (null != engine) {
            if (null != drawingTrack) {
                for (final DrawingTrack drawingTrack1 : (NodeList<DrawingTrack>) (NodeList) drawingTrack.getChildNodes()) {
                    final String name = "name_editablecard_" + drawingTrack1.getName();
                    if (engine.isBitmapExist(name)) {
                        engine.removeBitmap(name);
                    }
                }
            }
        }
    }
    /**
     * The drawing track is looked up from the project, and the new track replaces the old one on
     * the queue.
     */
    private void
    onDrawingTrackChanged(Project project)
    {
        final Track t = ProjectCompat.getDrawingTrack(project);
        enqueueTask(() -> setDrawingTrack(t));
    }

    /**
     * The field is written immediately so that an engine created later picks up the listener; the
     * queued task covers an engine that already exists.
     */
    public void 
    setVoiceListener(IVoiceListener listener)
    {
        enqueueTask(() -> {
            if (null != engine) {
                engine.setVoiceListener(listener);
            }
        });
        voiceListener = listener;
    }


    /**
     * Reuses the loaded palette when only the strength changed, otherwise unloads the old palette
     * and loads the new one.
     */
    private
    void applyFilterIfNeeded()
    {
        if (!filterDirty) {
            return;
        }
        if (null == engine) {
            return;
        }
        // A null filter track always takes the reset branch, which unloads the palette and applies
        // nothing.
        if (null != filterTrack && isColorPaletteCurrent(filterTrack.getColorPalettePath())) {
            applyFilterWeight();
        }
        else {
            resetColorPalette();
            if (null != filterTrack) {
                applyColorPalette();
            }
        }
        filterDirty = false;
    }

    /**
     * Counterpart of initialize: it frees materials, the engine, extension resources and the
     * message queue, then releases the render context acquired there.
     */
    protected
    void releaseResources()
    {
        if (null != stickerMaterial) {
            stickerMaterial.release();
            stickerMaterial = null;
        }

        // Materials are released before the engine they were created from.
        for (String id : stickerMaterials.keySet()) {
            stickerMaterials.get(id).release();
        }
        stickerMaterials.clear();

        if (null != editStickerMaterial) {
            editStickerMaterial.release();
            editStickerMaterial = null;
        }

        if (null != sceneDetector) {
            sceneDetector.stop();
            throw null;
        }
        if (null != guideShow) {
            guideShow.release();
            throw null;
        }

        // After this the next frame recreates the engine through updateEngineTexture.
        if (null != engine) {
            engine.release();
            engine = null;
        }

        for (AbstractExtension x : extensions) {
            x.onRelease();
        }

        if (null != messageQueue) {
            messageQueue.dispose();
            messageQueue = null;
        }

        // Failure to release the context is reported to the tracker.
        try {
            commandQueue.getRenderContext().release();
        } catch (IllegalStateException ex) {
            tracker.sendError(ex);
        }
    }

    /**
     * Initializes only when an EGL context is current on this thread, since initialize needs a GL
     * context.
     */
    protected
	void resume()
    {
        if (!EGL14.eglGetCurrentContext().equals(EGL14.EGL_NO_CONTEXT)) {
            initialize();

            onEnterForeground();
        }
    }

    /**
     * Places the editable group's sticker materials for this frame; it runs every frame, not only
     * when dirty.
     */
    private
    void applyEditableMaterials()
    {
        // A changed group discards all cached materials so they are loaded again from their
        // tracks.
        if (editDirty) {
            for (String id : stickerMaterials.keySet()) {
                stickerMaterials.get(id).release();
            }
            stickerMaterials.clear();
            if (null != editStickerMaterial) {
                editStickerMaterial.release();
                editStickerMaterial = null;
            }
            editDirty = false;
        }

        // Materials stay released while there is no group or engine.
        if (null == editableGroup || null == engine) {
            return;
        }

        for (EditableMaterialTrack editableMaterialTrack : (NodeList<EditableMaterialTrack>) (NodeList) editableGroup.getChildNodes()) {
            final StickerMaterial material = getOrCreateMaterial(editableMaterialTrack);
            // The track being edited is hidden in the main render and reset to its natural size
            // and pose, so renderStickerOverlay can draw it alone.
            if (editableMaterialTrack.isEditState()) {
                editStickerMaterial = material;
                editStickerMaterial.setVisible(false);
                // Bounds span the material's own size and the position is its center; for example
                // a 200x100 material sits at (100, 50).
                editStickerMaterial.setBounds(0.0F, material.getSize().x, material.getSize().y, 0.0F);
                editStickerMaterial.setPosition((float) (material.getSize().x / 2), (float) (material.getSize().y / 2));
                editStickerMaterial.setRotation(0.0F);
                editStickerMaterial.setScale(1.0F, 1.0F);
                editStickerMaterial.setTimeRangeEnabled(false);
                editStickerMaterial.setFollowEnabled(false);
            }
            else {
                material.setVisible(true);
                material.resetTransform();
                material.setRotation(editableMaterialTrack.getRotation());
                material.setScale(editableMaterialTrack.getScale()[0], editableMaterialTrack.getScale()[1]);
                material.setPosition(editableMaterialTrack.getPosition()[0], editableMaterialTrack.getPosition()[1]);
                // The cast applies before the multiply, so an in-point of 2.5 becomes 2 and then
                // 2000.
                material.setTimeRange((long) editableMaterialTrack.getInPoint() * 1000L, (long) editableMaterialTrack.getOutPoint() * 1000L);
                material.setTimeRangeEnabled(true);
                material.setFollowEnabled(true);
            }
        }

        // The render state link is notified once all materials are placed.
        if (renderStateLink != null) {
            renderStateLink.renderStateNotify(10086, null);
        }
    }

    /**
     * Only an idle compositor starts a frame; the startExtensions task then drives the state
     * machine.
     */
    protected
	void requestLayout()
    {
        if (STATE_IDLE != state) {
            return;
        }
        state = STATE_LAYOUT_REQUESTED;
        enqueueTask(() -> startExtensions());
    }

    /**
     * Enables beauty types 0 and 4 and maps attribute 1 to parameter 1 and attribute 0 to
     * parameter 3, with parameter 2 always set to 0.
     */
    private
    void applySkinBeautifier()
	{
        if (!skinDirty) {
            return;
        }
        if (null == engine) {
            return;
        }
        if (null == skinBeautifierTrack) {
            return;
        }


        engine.enableBeautyTypeDefault(0, true);
        engine.enableBeautyTypeDefault(4, true);

        float buffing = skinBeautifierTrack.getAttribute(1);
        engine.setBeautyParams(1, buffing);

        float whitening = skinBeautifierTrack.getAttribute(0);
        engine.setBeautyParams(3, whitening);

        float indiana = 0f;
        engine.setBeautyParams(2, indiana);
        skinDirty = false;
    }

    /**
     * Extensions are created with the shared host bridge and kept in creation order for all
     * lifecycle callbacks.
     */
    @Override
    public
    <T extends AbstractExtension> T createExtension(ObjectFactory1<ExtensionHost,T> factory)
    {
        final AbstractExtension x = factory.create(hostBridge);
        extensions.add(x);
        return (T)x;
    }

    /**
     * Runs resume directly on the calling thread, unlike onResume, which queues it.
     */
    @Override
    public
    void start()
	{
        resume();
	}
      
    /**
     * Releases directly on the calling thread, unlike onPause, which queues it.
     */
    @Override
    public
    void stop()
	{
        releaseResources();
	}

    /**
     * The camera state is read on the queue thread: 0 signals record start, 1 signals record
     * pause, and other values send nothing.
     */
    private
    void onRecordStateChanged(Project project)
    {
        enqueueTask(() -> {
            if (null == engine) {
                return;
            }
            if (project.getCameraState() == 0) {
                 engine.setEnvVar("AppEvent","RecordStart");
            } else if (project.getCameraState() == 1) {
                 engine.setEnvVar("AppEvent","RecordPause");
            }
        });
    }


    /**
     * Null-safe comparison, so a null path is current only when no palette is loaded.
     */
    private
    boolean isColorPaletteCurrent(final String path)
    {
        return TextUtils.equals(path, colorPalettePath);
    }

    /**
     * Keeps the source host, the text bitmaps and the side-blur target in step with the new
     * surface size.
     */
    private
    void onSurfaceResized(final int width, final int height) {
        if (null != sourceImageHost) {
            sourceImageHost.setSize(width, height);
        }
        this.setTextTracks(textTracks);
        if (CompositorPolicySupport.isSideBlurEnabled(policyFlags)) {
            this.applySnapshot(documentSnapshot);
        }
    }

    /**
     * Draws only the edit-state material onto renderOutputs[1] with a viewport of the material's
     * own size; it needs both the material and that output.
     */
    private
    void renderStickerOverlay(long ptsInNanos) {
        if (null == editStickerMaterial || null == renderOutputs[1] || null == commandQueue) {
            return;
        }
        commandQueue.makeCurrent(renderOutputs[1]);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glViewport(0,0, editStickerMaterial.getSize().x, editStickerMaterial.getSize().y);
        editStickerMaterial.setVisible(true);
        editStickerMaterial.render();
        if (null != renderOutputs[0]) {
            renderOutputs[0].setTimestamp(ptsInNanos);
        }
        commandQueue.swapBuffers(renderOutputs[1]);
    }

    /**
     * Effects are evaluated every frame from the group, so a change only needs a new frame.
     */
    private
    void setEffectGroup(TrackGroup effectGroup)
    {
        this.effectGroup = effectGroup;
        scheduleLayout();
    }

    /**
     * The engine viewport always covers the full new size here, regardless of any target viewport.
     */
    private
    void setSize(int width,int height) {
        this.width = width;
        this.height = height;
        if (null != engine) {
            engine.setScreenViewport(0, 0, this.width, this.height);
        }
        onSurfaceResized(width, height);
    }

    /**
     * Only stores the values so initialize can replay them.
     */
    private
    void setTransform(
        final int x,
        final int y,
        final int rotation,
        final boolean flip,
        final float[] matrix
    ) {
        this.transformX = x;
        this.transformY = y;
        this.transformRotation = rotation;
        this.transformFlip = flip;
        this.transformMatrix = matrix;
    }

    /**
     * Picks the effect whose time range holds the frame; the last matching track wins, and no
     * match sets effect 0.
     */
    private
    void applyEffectTrack(long pts)
	{
        Arrays.fill(effectFlags,0);
		int effectId = -1;
        if (null != effectGroup && null != engine) {
            for (final Node x : effectGroup.getChildNodes()) {
                final EffectTrack effectTrack = (EffectTrack) x;
                // Track points are in seconds; for example an in-point of 2.0 becomes
                // 2,000,000,000 ns.
                long inPoint = (long) (effectTrack.getInPoint() * 1000000000.0f);
                long outPoint = (long) (effectTrack.getOutPoint() * 1000000000.0f);
                // Both bounds are exclusive, so a frame exactly on a boundary gets no effect from
                // that track.
                if (pts > inPoint && pts < outPoint) {
                    // Effect values 401 to 403 map to ids 0 to 2, which are sent to the engine as
                    // 1 to 3; others are logged and skipped.
                    int id = effectTrack.getEffect() - 401;
                    if (id < 0 || id >= 3) {
                        Log.warn(TAG, "effectId is wrong! effctId=" + id);
                        continue;
                    }
                    effectId = id;
                }
            }
        }
        if (effectId == -1) {
            engine.setEffect(0);
        } else {
            engine.setEffect(effectId + 1);
        }
	}

    /**
     * Old image bitmaps are cleared only when a new non-null array arrives.
     */
    private
    void setImageTracks(ImageTrack[] imageTracks) {
        if (null != imageTracks) {
            clearImageStickers();
        }
        this.imageTracks = imageTracks;
        this.scheduleLayout();
    }

    /**
     * The old track's card bitmaps are removed before the track is replaced so the new cards
     * render fresh.
     */
    private
    void setDrawingTrack(Track drawingTrack) {
        if (null != drawingTrack) {
            setProgressFromHost();
        }
        this.drawingTrack = drawingTrack;
        this.scheduleLayout();
    }

    /**
     * A null track is ignored and does not clear the current one; nothing is scheduled, so it
     * applies on the next frame.
     */
    private
    void setSkinBeautifier(SkinBeautifierTrack skin)
	{
        if (null == skin) {
            return;
        }
        this.skinBeautifierTrack = skin;
        skinDirty = true;
	}

    /**
     * Marks the group dirty so applyEditableMaterials drops its cached materials.
     */
    private
    void setEditableGroup(TrackGroup editableGroup)
    {
        this.editableGroup = editableGroup;
        editDirty = true;
        scheduleLayout();
    }

    /**
     * Like the skin beautifier, null is ignored and no frame is scheduled.
     */
    private
    void setFaceShaper(FaceShaperTrack faceShaper)
	{
        if (null == faceShaper) {
            return;
        }
        this.faceShaperTrack = faceShaper;
        faceShaperDirty = true;
	}

    /**
     * Loads a material once per mask and fills any field of the track still holding the -1
     * sentinel with the material's own default.
     */
    private
    StickerMaterial getOrCreateMaterial(final EditableMaterialTrack editableMaterialTrack)
    {
        // Existing materials are returned unchanged, so sentinel defaults are written back only on
        // first load.
        if (!stickerMaterials.containsKey(editableMaterialTrack.getMask())) {
            final StickerMaterial material = new StickerMaterial(engine.getHandle());
            material.load(editableMaterialTrack.getPath(), false);
            material.setType(0);
            stickerMaterials.put(editableMaterialTrack.getMask(), material);

            // Position, scale, size and anchor are replaced only when both components are -1.
            if (-1.0F == editableMaterialTrack.getPosition()[0]
                && -1.0F == editableMaterialTrack.getPosition()[1]) {
                editableMaterialTrack.setPosition(
                    material.getPosition().x,
                    material.getPosition().y
                );
            }
            if (-1.0F == editableMaterialTrack.getRotation()) {
                editableMaterialTrack.setRotatio(
                    material.getRotation()
                );
            }
            if (-1.0F == editableMaterialTrack.getScale()[0]
                && -1.0F == editableMaterialTrack.getScale()[1]) {
                editableMaterialTrack.setScale(
                    material.getScale().x,
                    material.getScale().y
                );
            }
            if (-1 == editableMaterialTrack.getSize()[0]
                && -1 == editableMaterialTrack.getSize()[1]) {
                editableMaterialTrack.setSize(
                    material.getSize().x,
                    material.getSize().y
                );
            }
            if (-1.0F == editableMaterialTrack.getFollowAnchor()[0]
                && -1.0F == editableMaterialTrack.getFollowAnchor()[1]) {
                editableMaterialTrack.setFollowAnchor(
                    material.getAnchor().x,
                    material.getAnchor().y
                );
            }
        }
        return stickerMaterials.get(editableMaterialTrack.getMask());
    }

    /**
     * Null clears the filter only if one was set, so repeated nulls do not schedule frames.
     */
    private
    void setFilter(FilterTrack filter) {
        if (null != filter) {
            this.filterTrack = filter;
            filterDirty = true;
            scheduleLayout();
        }
        else if (null != this.filterTrack) {
            this.filterDirty = true;
            this.filterTrack = null;
            scheduleLayout();
        }
    }

    /**
     * The path is stored and marked dirty; applyStickerPath loads it on the next frame.
     */
    private
    void setStickerPath(String stickerPath)
    {
        this.stickerPath = stickerPath;
        stickerDirty = true;
        if (null != guideShow) {
            guideShow.setStickerPath(stickerPath);
            throw null;
        }
    }

    /**
     * The snapshot is stored even without an engine, so createEngine and resizes can apply it
     * later.
     */
    private
    void applySnapshot(DocumentSnapshot snapshot)
    {
        documentSnapshot = snapshot;
        if (null != engine && null != snapshot) {
            engine.enableFitBlur(snapshot.visible, snapshot.width, snapshot.height, width, height);
        }
    }

    /**
     * Existing text bitmaps are removed so each track is rasterized again on the next frame.
     */
    private
    void setTextTracks(TextTrack[] track) {
        if (null != engine) {
            clearTextStickers();
        }

        this.textTracks = track;
        this.scheduleLayout();
    }

    /**
     * Adds a bitmap for each visible text track inside its time range and removes it outside; a
     * bitmap that already exists is not redrawn.
     */
    private
    void renderTextTracks(float pts) {
        if (null != engine && null != textTracks) {
            int index = 0;
            for (TextTrack t : textTracks) {
                // The index grows before the mask test so ids keep matching clearTextStickers for
                // every track.
                ++index;
                if (0 == (shardMask & t.getShardMask())) {
                    Log.d(TAG, "ignored masked TextElement: %s", t.getName());
                    continue;
                }
                final String id = "name_" + index;
                // Track points are seconds, compared in nanoseconds; unlike effects, the bounds
                // here are inclusive.
                if (pts < t.getInPoint() * 1000000000.0f
                        || pts > t.getOutPoint() * 1000000000.0f) {
                    if (engine.isBitmapExist(id)) {
                        engine.removeBitmap(id);
                    }
                } else if (!engine.isBitmapExist(id)) {
                    TextBitmap textBitmap = new TextBitmap(textRasterizer);
                    textBitmap.setText(t.getText());
                    textBitmap.setStyle(t.getFontSize(), t.getTextColor(), t.getTypeface());
                    float screenWidth = width;
                    float screenHeight = height;

                    // Edges are fractions of the surface; for example, on a 720-wide surface left
                    // 0.1 and right 0.5 give 72 and 360.
                    float left = t.getLeftValue() * screenWidth;
                    float top = t.getTopValue() * screenHeight;
                    float right = t.getRightValue() * screenWidth;
                    float bottom = t.getBottomValue() * screenHeight;

                    textBitmap.setPadding(left, top, right, bottom);
                    Bitmap bitmap = textBitmap.render();
                    // The engine takes a center and a size, so the example above gives center x
                    // 216 and width 288.
                    engine.setBitmap(bitmap, id, (left + right) / 2f, (top + bottom) / 2f,
                            right - left,
                            bottom - top);
                }
            }
        }
    }


    /**
     * Tasks are dropped with a warning when there is no command queue.
     */
    protected
    void enqueueTask(Runnable task) {
        if (null == commandQueue) {
            Log.warn(TAG, "enqueueTask commandQueue is null");
            return;
        }
        commandQueue.enqueue(task);
    }

    /**
     * Rasterizes each visible drawing card inside its time range into a surface-sized bitmap and
     * removes it outside that range.
     */
    private
    void renderEditableCards(float pts)
    {
        if (null == drawingTrack || null == engine) {
            return;
        }
        for (DrawingTrack d : (NodeList<DrawingTrack>) (NodeList) drawingTrack.getChildNodes()) {
            if (0 == (shardMask & d.getShardMask())) {
                Log.d(TAG, "ignored masked TextElement: %s", d.getName());
                continue;
            }
            final String id = "name_editablecard_" + d.getName();
            if (pts < d.getInPoint() * 1000000000.0f
                    || pts > d.getOutPoint() * 1000000000.0f) {
                if (engine.isBitmapExist(id)) {
                    engine.removeBitmap(id);
                }
            }
            else if (!engine.isBitmapExist(id)) {
                documentDrawable.setNode(d);
                documentDrawable.setTypefaceResolver(typefaceResolver);

                int width = this.width;
                int height = this.height;
                int x = (int) d.getViewBoxX();
                int y = (int)d.getViewBoxY();

                // The bitmap always covers the full surface, and the view box only offsets its
                // center.
                final Bitmap bitmap = Bitmap.createBitmap(
                        width,
                        height,
                        Bitmap.Config.ARGB_8888
                );
                canvas.setBitmap(bitmap);
                documentDrawable.setBounds(0, 0, this.width, this.height);
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                documentDrawable.draw(canvas);

                // For example, on a 720x1280 surface with view box at (0, 0), the card is centered
                // at (360, 640).
                engine.setBitmap(bitmap, id, x + width / 2, y + height / 2, width, height);
            }
        }
    }

    /**
     * The compositor itself serves as the composition.
     */
    @Override
    public
    Composition0 getComposition()
    {
        return this;
    }
}
