/*
 * Composes each output video frame on the GL command queue, starting from the device image host's
 * texture and running it through up to four passes: a face, beauty and sticker pass, a stage pass
 * for effects, text, images and the scene, a colour-palette pass, and a final Draw2D copy. Project
 * edits reach it through notifyContentChanged, which resolves tracks on the calling thread and
 * posts setters that cache the values and, once the renderer exists, push them into the
 * StageComposer. Extensions drive frames through HostBridge.schedule and invalidate. These calls
 * step a small state machine from NONE through LAYOUT_PREPARE_CHECKED and LAYOUT_CHECKED (or
 * LAYOUT_SCHEDULED while inputs are not ready) to LAYOUT_PERFROMED and back to NONE. When
 * constructed as async, posted work waits in a local queue until drainPendingTasks runs it.
 */
package com.taobao.taopai.stage;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.taopai.business.beautysticker.json.StickerRes1;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.SceneFactory;
import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.engine.EngineModule;
import com.taobao.taopai.jni.MessageQueue;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.android.DefaultBitmapLoader;
import com.taobao.taopai.media.android.PhenixBitmapLoader;
import com.taobao.taopai.mediafw.TextureOutputLink;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.Draw2DContext;
import com.taobao.taopai.opengl.DrawPass;
import com.taobao.taopai.opengl.FramebufferCache;
import com.taobao.taopai.opengl.GlUtil;
import com.taobao.taopai.opengl.Matrix4;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.taopai.opengl.Sampler;
import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.ref.AtomicRefCounted;
import com.taobao.taopai.scene.Scene2D;
import com.taobao.taopai.stage.content.FaceActionDetector0;
import com.taobao.taopai.stage.content.ResourceView;
import com.taobao.taopai.tracking.CompositorStatistics;
import com.taobao.taopai.tracking.CompositorTracker;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.TrackerFactory;
import com.taobao.taopai.util.ThreadCompat;
import com.taobao.tixel.api.content.StickerDocuments;
import com.taobao.tixel.api.media.android.BitmapLoader;
import com.taobao.tixel.api.stage.Extension;
import com.taobao.tixel.api.stage.ExternalRenderer;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.v1.EffectTrack;
import com.taobao.tixel.dom.v1.FaceShaperTrack;
import com.taobao.tixel.dom.v1.FilterTrack;
import com.taobao.tixel.dom.v1.ImageTrack;
import com.taobao.tixel.dom.v1.SkinBeautifierTrack;
import com.taobao.tixel.dom.v1.StickerTrack;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.TrackGroup;
import com.taobao.tixel.nle.ProjectCompat;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LegacyCompositorImpl implements Compositor, Composition0, Stage.Callback {

    static {
        // Native libraries are loaded once when the class is first initialised, before any Stage
        // or MessageQueue can be created.
        EngineModule.loadNativeLibraries();
    }

    /**
     * Output size used for intermediate textures, the framebuffer cache and the Draw2D pass.
     * setSize updates it and forwards it to every live component.
     */
    protected int width;

    protected int height;

    /**
     * Null until initRenderer runs and again after releaseResources. isReadyToRender and
     * ensureInitialized treat null as not initialised.
     */
    protected Stage stage;

    /**
     * Receives every cached track setting. While it is null the setters only store their argument,
     * and initRenderer replays it later.
     */
    protected StageComposer renderState;

    private RenderOutput renderOutput;

    protected TextureOutputLink textureOutput;

    private SurfaceTextureRender surfaceRender;

    protected FramebufferCache framebufferCache;

    /**
     * Draws stickers on top of the first pass and is also used as a readiness check before
     * rendering.
     */
    protected StickerDisplayLayer stickerLayer;

    protected FilterTrack filterTrack;

    private SkinBeautifierTrack skinBeautifierTrack;

    private FaceShaperTrack faceShaperTrack;

    private String stickerPath;

    private TrackGroup effectGroup = null;

    private TextTrack[] textTracks;

    private ImageTrack[] imageTracks;

    private ExternalRenderer externalRenderer;

    private Scene2D scene;

    /**
     * Stays -1 unless setLayerMode is called. Any other value forces the final Draw2D pass, and
     * only the value 25 also sets an output layout there.
     */
    private int layerMode = -1;

    private int transformX;

    private int transformY;

    /**
     * Set to 1 when mirrored and 0 otherwise by setMirrored, then passed to the surface renderer
     * as its transform mode.
     */
    protected int transformMode;

    protected int transformRotation;

    private float[] transformMatrix;

    private boolean mirrored;

    private final FaceActionDetector0 faceActionDetector = new FaceActionDetector0();

    private final HostBridge hostBridge = new HostBridge();

    private final ArrayList<AbstractExtension> extensions = new ArrayList<>();

    /**
     * Non-null only in async mode. post appends here under its own lock instead of using the
     * command queue.
     */
    private final ArrayDeque<Runnable> pendingTasks;

    private final Tracker statsTracker;

    private CompositorTracker tracker;

    private List<CompositorStatistics> statisticsListeners = new CopyOnWriteArrayList<>();

    private DeviceImageHost deviceImageHost;

    private DataHost dataHost;

    /**
     * Volatile because update methods read it on the calling thread while setShardMask may write
     * it from elsewhere. A value of -1 is the initial mask.
     */
    private volatile int shardMask = -1;

    /**
     * Always compared by equality against State constants, and written by the scheduling methods
     * and the HostBridge.
     */
    private int state = State.NONE;

    /**
     * Holds the time and timestamp copied from the most recent accepted schedule call. The time is
     * read when readiness is checked and when the output timestamp is computed.
     */
    private final ScheduleData scheduleData = new ScheduleData();

    private final FramePass framePass = new FramePass();

    private final BitmapLoader bitmapLoader;

    protected final DefaultCommandQueue commandQueue;

    private Context context;

    private final SceneFactory sceneFactory;

    private MessageQueue messageQueue;

    private Draw2DContext draw2DContext;

    /**
     * Scratch parameter buffer that the Draw2D pass refills on every frame before calling
     * drawImage.
     */
    private ByteBuffer pixelBuffer;

    /**
     * Runs after requestInit. Each extension prepares before the state becomes LAYOUT_CHECKED,
     * which doLayout requires; otherwise doLayout logs and returns.
     */
    private void prepareFrame() {
        for (AbstractExtension extension : extensions) {
            extension.prepare();
        }
        state = State.LAYOUT_CHECKED;
        doLayout();
    }

    /**
     * Builds every GL-side object, so it must run with a current EGL context, which
     * ensureInitialized checks. Order matters here: renderState and surfaceRender must exist
     * before setSize and the setter replays below, or those calls would only cache their values.
     */
    private void initRenderer() {
        messageQueue = new MessageQueue();

        for (AbstractExtension extension : extensions) {
            extension.initialize();
        }
        AssetManager assets = context.getApplicationContext().getAssets();
        draw2DContext = new Draw2DContext(assets);
        pixelBuffer = Draw2DContext.allocateBuffer();
        framebufferCache = new FramebufferCache();
        stickerLayer = new StickerDisplayLayer(assets, bitmapLoader);
        stickerLayer.initPipelines();

        stage = new Stage(messageQueue, context.getAssets());
        stage.setRenderer(1);
        stage.setCallback(this);

        ExternalRenderer renderer = externalRenderer;
        if (null != renderer) {
            renderer.onAttach(commandQueue);
        }

        renderState = new StageComposer();
        surfaceRender = new SurfaceTextureRender(context);

        // Re-sends the cached size to the new stage, renderState and surfaceRender, which were
        // created after the last setSize call.
        setSize(width, height);

        stage.setScene(renderState.scene);
        // Replays all state cached while the renderer was absent, such as before the first init or
        // after a pause, into the fresh renderState and sticker layer.
        applyTransform(
            transformX, transformY, transformRotation, mirrored, transformMatrix
        );
        setEffectGroup(effectGroup);
        setTextTracks(textTracks);
        setImageTracks(imageTracks);
        setStickerPath(stickerPath);
        setSkinBeautifier(skinBeautifierTrack);
        setFaceShaper(faceShaperTrack);
        setFilter(filterTrack);
        setScene(scene);

        stage.setTime(0);
    }

    /**
     * In synchronous mode, every setter that changes visible content asks for a frame at the last
     * scheduled time. In async mode frames start only through HostBridge.schedule.
     */
    private void startIfReady() {
        if (isAsync()) {
            return;
        }

        requestInit();
    }

    /**
     * 检查其它依赖是否就绪
     */
    private boolean isReadyToRender() {
        // 引擎初始化未完成
        if (null == stage) {
            // Besides checking readiness, the method pushes the scheduled time into the stage and
            // sticker layer when it returns true. For example, a time of 1.5 gives the sticker
            // layer 1500.
            return false;
        }

        // 没有上屏buffer
        DeviceImageHost host = deviceImageHost;
        if (null == host) {
            return false;
        }

        // 加载渲染配置未完成
        if (null == renderState) {
            return false;
        }

        if (null == stickerLayer) {
            return false;
        }

        // 视频帧内容未完成
        if (!host.isReady()) {
            return false;
        }

        // 特效数据未完成
        DataHost dataHost = this.dataHost;
        if (null != dataHost) {
            if (!dataHost.isReady()) {
                return false;
            }
        }

        // Time is applied here, only after all checks pass, so a deferred layout picks up
        // scheduleData as it stands when the layout finally runs.
        float time = scheduleData.time;
        stage.setTime(time);
        StickerDisplayLayer stickerLayer = this.stickerLayer;
        if (null != stickerLayer) {
            stickerLayer.setCurrentTime((long)(time * 1000));
        }
        return true;
    }

    /**
     * 在上屏buffer内容准备好之后尝试排版
     */
    private void doLayout() {
        // Reached only from prepareFrame or from a scheduleLayout post. Both set LAYOUT_CHECKED
        // first, so any other state means a stale or duplicate call.
        if (State.LAYOUT_CHECKED != state) {
            Log.errorFormatted("LegacyCompositor", "doLayoutChecked: unexpected state %d", state);
            return;
        }

        if (!isReadyToRender()) {
            // Deferred until onReady or HostBridge.invalidate calls scheduleLayout, which accepts
            // only this state.
            state = State.LAYOUT_SCHEDULED;
            return;
        }

        state = State.LAYOUT_PERFROMED;
        renderFrame();
        // Resetting to NONE before onLayoutDone lets an extension accept a new schedule call from
        // inside its callback.
        state = State.NONE;

        for (AbstractExtension extension : extensions) {
            extension.onLayoutDone();
        }
    }

    /**
     * Builds a bit mask of the passes this frame needs. Each set bit runs one pass that reads
     * framePass.colorTexture and writes a new output, and only the last pass writes to
     * renderOutput. Example: beauty enabled with text tracks, no palette, no texture output and
     * layerMode -1 gives mask 3 and pendingCount 1. Pass 1 writes an intermediate texture, which
     * becomes the colour input, and pass 2 renders straight to the output.
     */
    private void renderFrame() {
        Stage stage = this.stage;
        StageComposer renderState = this.renderState;
        DeviceImageHost deviceImages = this.deviceImageHost;
        if (null == stage || null == renderState || null == deviceImages) {
            return;
        }

        // Example: a time of 2.0 becomes an output timestamp of 2,000,000,000. The product is
        // computed in float before the cast.
        long outputTime = (long)(scheduleData.time * 1e9f);
        beginFrame();

        boolean simpleMode = (null == externalRenderer);

        {
            SurfaceTextureRender surfaceRender = this.surfaceRender;
            int layerMask = 0;

            // 美颜和 美形
            if (renderState.skinBeautifier.enabled || renderState.faceShaper.enabled) {
                layerMask |= 1;
            }

//            贴纸
            if (stickerLayer.hasSticker()) {
                layerMask |= 1;
            }

            // 字幕，图片和特效
            if (hasEffectTracks() || hasTextTracks() || hasImageTracks()) {
                layerMask |= 2;
            }

//            幅色
            if (hasColorPalette()) {
                layerMask |= 4;
            }

            // A texture output needs a stage pass result to write, so bit 2 is forced when none of
            // bits 1, 2 or 4 are set.
            if (null != textureOutput) {
                if ((layerMask & 7) == 0) {
                    layerMask |= 2;
                }
            }

            if (-1 != this.layerMode) {
                layerMask |= 8;
            }

            if (null != textureOutput) {
                layerMask |= 8;
            }

            // An empty mask still draws the video through the first pass so the output is never
            // left unrendered.
            if (0 == layerMask) {
                layerMask |= 1;
            }

            // When only the final copy is requested, a stage pass is added so the copy has an
            // intermediate texture to read. Example: a texture output alone gives 2 then 10, so
            // pendingCount is 1.
            if (8 == layerMask) {
                layerMask |= 2;
            }

            // each extra layer needs its own intermediate texture
            int pendingCount = Integer.bitCount(layerMask) - 1;

            // Face data is pushed to the action detector, surface renderer and sticker layer
            // before any pass draws, so all of them use this frame's detection.
            DataHost dataHost = this.dataHost;
            if (null != dataHost) {
                ResourceView resource = dataHost.getResourceView();

                this.faceActionDetector.update(resource);
                if (null != surfaceRender) {
                    surfaceRender.setFaceData(resource);
                }

                if (null != stickerLayer) {
                    stickerLayer.updateFaces(resource, faceActionDetector);
                }
            }

            framePass.width = width;
            framePass.height = height;
            framePass.commandQueue = commandQueue;
            framePass.renderOutput = renderOutput;
            framePass.timestamp = outputTime;
            framePass.setPendingCount(pendingCount);
            // The frame pass now holds the acquired device texture as its first colour input and
            // releases it when it is replaced or when framePass.release runs.
            framePass.setColorTexture(deviceImages.acquireTexture(), deviceImages.getMatrix());

            // 视频
            if (0 != (layerMask & 1)) {
                framePass.allocateOutput();
                drawLayer(framePass);
                framePass.releaseOutput();
            }

            notifyRenderProgress(0);

            notifyRenderProgress(1);

            if (0 != (layerMask & 2)) {
                framePass.allocateOutput();
                // The background is drawn from the current colour input into the bound output
                // before stage.render composites effects, text and images over it.
                if (null != renderState.background) {
                    Texture texture = framePass.colorTexture.get();
                    renderState.background.draw(
                            texture.target,
                            texture.handle,
                            framePass.matrix);
                }
                stage.render(framePass.getOutputTextureId());
                framePass.releaseOutput();
            }

            notifyRenderProgress(2);

            if (0 != (layerMask & 4)) {
                framePass.allocateOutput();
                drawToTexture(framePass);
                framePass.releaseOutput();
            }

            // Detaches the textures that drawLayer and drawToTexture attached, so the cached FBO
            // does not keep this frame's textures bound.
            this.framebufferCache.detachAll();

            // Writes the colour texture as it stands after the passes above and before the final
            // Draw2D copy. retain adds the reference handed to the link, which balances the one
            // framePass.release drops at the end of the frame.
            if (null != textureOutput) {
                AtomicRefCounted<Texture> colorTexture = framePass.colorTexture;
                colorTexture.retain();
                textureOutput.write(commandQueue, colorTexture, outputTime);
            }

            if (!simpleMode) {
                externalRenderer.onFrame(framePass.colorTexture.get().handle, outputTime);
            }

            if (0 != (layerMask & 8)) {

                framePass.allocateOutput();

                Texture texture = framePass.colorTexture.get();
                Draw2DContext.putIntVector(pixelBuffer, texture.target, width, height);

                // When layerMode is set to a value other than 25, no output layout or rectangles
                // are written, and only the int vector and matrix params go into the buffer.
                if (-1 != layerMode) {
                    if (25 == layerMode) {
                        draw2DContext.setOutputLayout(2, width, height);
                        Draw2DContext.putVector4(pixelBuffer, 0f, 0f, width, height);
                        Draw2DContext.putFloatVector(pixelBuffer, 0f, 0f, width, height);
                    }
                } else {
                    draw2DContext.setOutputLayout(1, width, height);
                    Draw2DContext.putVector4(pixelBuffer, 0f, 0f, width, height);
                    Draw2DContext.putFloatVector(pixelBuffer, 0f, 0f, width, height);
                }

                // The final pass copies the current colour texture 1:1 with an identity matrix
                // into the output that allocateOutput selected.
                Draw2DContext.putMatrixParams(pixelBuffer, 0, texture.handle, Matrix4.IDENTITY);
                draw2DContext.drawImage(pixelBuffer);

                framePass.releaseOutput();
            }

            DrawPass.unbindAll();

            notifyRenderProgress(3);

            framePass.release();
        }

        endFrame();
    }

    /**
     * Schedules layout at any feasible time.
     */
    @Override
    public final void onReady(Stage stage) {
        scheduleLayout();
    }

    /**
     * Do layout as soon as possible.
     */
    private void scheduleLayout() {
        // Only a layout deferred by doLayout may be rescheduled. The state becomes LAYOUT_CHECKED
        // at once so that a second invalidate before the post runs is logged and ignored.
        if (State.LAYOUT_SCHEDULED != state) {
            Log.errorFormatted("LegacyCompositor", "doScheduleLayoutChecked: unexpected state %d", state);
            return;
        }

        post(this::doLayout);
        state = State.LAYOUT_CHECKED;
    }

    private boolean hasEffectTracks() {
        Node node = this.effectGroup;
        return null != node && node.hasChildNodes();
    }

    private boolean hasColorPalette() {
        FilterTrack filterTrack = this.filterTrack;
        if (null == filterTrack) {
            return false;
        }
        return !TextUtils.isEmpty(filterTrack.getColorPalettePath());
    }

    private boolean hasImageTracks() {
        ImageTrack[] imageTracks = this.imageTracks;
        return (null != imageTracks && imageTracks.length > 0);
    }

    private boolean hasTextTracks() {
        TextTrack[] textTracks = this.textTracks;
        return (null != textTracks && textTracks.length > 0);
    }

    /**
     * Catching Throwable also covers linkage errors, so the default loader is used whenever
     * creating the Phenix loader fails.
     */
    private static BitmapLoader createBitmapLoader() {
        try {
            return PhenixBitmapLoader.create();
        } catch (Throwable e) {
            return DefaultBitmapLoader.create();
        }
    }

    /**
     * When layoutAsync is true, every post lands in pendingTasks and nothing runs until
     * drainPendingTasks is called. Otherwise posts go straight to the command queue and setters
     * trigger frames through startIfReady.
     */
    public LegacyCompositorImpl(Context context, DefaultCommandQueue commandQueue, SceneFactory sceneFactory, boolean layoutAsync) {
        this.context = context;
        this.commandQueue = commandQueue;
        this.context = context;
        if (layoutAsync) {
            this.pendingTasks = new ArrayDeque<>();
        } else {
            this.pendingTasks = null;
        }
        this.statsTracker = TrackerFactory.create();
        this.bitmapLoader = createBitmapLoader();
        this.sceneFactory = sceneFactory;
    }

    public LegacyCompositorImpl(Context context, DefaultCommandQueue commandQueue, SceneFactory sceneFactory) {
        this(context, commandQueue, sceneFactory, false);
    }

    /**
     * Sizes are stored before the null checks, so later-created components receive them in
     * initRenderer. Text tracks are reapplied because their layout goes through renderState with
     * the current size.
     */
    private void setSize(int width, int height) {
        this.width = width;
        this.height = height;

        if (null != this.externalRenderer) {
            this.externalRenderer.onSizeChanged(width, height);
        }

        if (null != stage) {
            stage.setSize(width, height);
        }

        if (null != renderState) {
            renderState.setSize(width, height);
        }

        if (null != surfaceRender) {
            surfaceRender.setSize(width, height);
        }

        DeviceImageHost host = deviceImageHost;
        if (null != host) {
            host.setSize(width, height);
        }

        setTextTracks(textTracks);
    }

    private boolean isAsync() {
        return null != pendingTasks;
    }

    /**
     * Must only be called in async mode, because pendingTasks is null otherwise. The lock is held
     * only while dequeuing, so a task may post more tasks, and they run in the same drain.
     */
    public void drainPendingTasks() {
        while (true) {
            Runnable runnable;

            synchronized (pendingTasks) {
                if (pendingTasks.isEmpty()) {
                    return;
                }
                runnable = pendingTasks.removeFirst();
            }

            runnable.run();
        }
    }

    /**
     * Submitting the render output first makes it the current target before any pass runs.
     * Unbinding the array buffer and framebuffer clears bindings the native stage may have left
     * behind.
     */
    private void beginFrame() {
        commandQueue.submitOutput(renderOutput);

        // when stage seems to bind data and we are not told the target...
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        for (CompositorStatistics hook : statisticsListeners) {
            hook.onBeginFrame();
        }
    }

    private void endFrame() {
        for (CompositorStatistics hook : statisticsListeners) {
            hook.onEndFrame();
        }
    }

    @Override
    public void close() {
        clearStatistics();
    }

    public void dispose() {
        releaseResources();
    }

    protected void ensureInitialized() {
        // Without a current EGL context, initialisation is silently skipped and retried on the
        // next start or onResume. An existing stage means the renderer is already built.
        if (EGL14.eglGetCurrentContext().equals(EGL14.EGL_NO_CONTEXT)) {
            return;
        }
        if (null != stage) {
            return;
        }

        initRenderer();
    }

    public void start() {
        ensureInitialized();
    }

    @Override
    public void onResume() {
        post(this::ensureInitialized);
    }

    @Override
    public void onRendered(Stage stage) {
    }

    @Override
    public void onPause() {
        // Resources are released on the command queue so that GL objects are freed on the thread
        // that created them.
        post(this::releaseResources);
    }

    @Override
    public void setShardMask(int shardMask) {
        // An unchanged mask is ignored. A change re-resolves only the text tracks; other tracks
        // keep their mask until the next notifyContentChanged.
        if (this.shardMask == shardMask) {
            return;
        }
        this.shardMask = shardMask;
        post(this::reapplyTextTracks);
    }

    /**
     * 与{@link StickerDisplayLayer}设置一样的内容
     */
    @Override
    public void setVideoTransform(final int transformX, final int transformY, final int transformRotation,
                                  final boolean mirrored, final float[] transformMatrix) {
        post(new Runnable() {
            @Override
            public void run() {
                applyTransform(transformX, transformY, transformRotation, mirrored, transformMatrix);
            }
        });
    }

    public void setVideoSize(int width, int height) {
        // Passes the size as the X and Y transform values, with no rotation, no mirroring and no
        // matrix.
        setVideoTransform(width, height, 0, false, null);
    }

    public void setExternalRenderer(ExternalRenderer renderer) {
        this.externalRenderer = renderer;
    }

    /**
     * Each flag bit selects one update: 0x1 filter, 0x2 skin beautifier, 0x4 face shaper, 0x8
     * sticker, 0x40 text, 0x80 effects, 0x100 images and 0x400 scene. Example: flags 0x41 updates
     * the filter, then the text tracks.
     */
    @Override
    public void notifyContentChanged(Project project, int flags) {
        if (0 != (flags & 1)) {
            updateFilter(project);
        }

        if (0 != (flags & 8)) {
            updateSticker(project);
        }

        if (0 != (flags & 2)) {
            updateSkinBeautifier(project);
        }

        if (0 != (flags & 4)) {
            updateFaceShaper(project);
        }

        if (0 != (flags & 0x80)) {
            updateEffectGroup(project);
        }

        if (0 != (flags & 0x40)) {
            updateTextTracks(project);
        }

        if (0 != (flags & 0x100)) {
            updateImageTracks(project);
        }

        if (0 != (flags & 0x400)) {
            updateScene(project);
        }
    }

    protected void requestInit() {
        // A frame already in flight absorbs the request, so repeated setter calls during a frame
        // start no second frame.
        if (State.NONE != state) {
            return;
        }

        state = State.LAYOUT_PREPARE_CHECKED;
        post(this::prepareFrame);
    }

    @Override
    public <T extends Extension> T getExtension(Class<T> type) {
        for (AbstractExtension extension : this.extensions) {
            if (type.isInstance(extension)) {
                return type.cast(extension);
            }
        }
        return null;
    }

    protected void post(Runnable runnable) {
        if (isAsync()) {
            synchronized (pendingTasks) {
                pendingTasks.addLast(runnable);
            }
        } else {
            commandQueue.post(runnable);
        }
    }

    @Override
    public Composition0 getComposition() {
        return this;
    }

    /**
     * A null path clears the sticker. If loading or the StickerRes1 cast throws, setSticker is
     * never reached and the previous sticker stays. Without a sticker layer the path is only kept
     * for the next init.
     */
    private void loadSticker(String stickerPath) throws Exception {
        StickerDisplayLayer stickerLayer = this.stickerLayer;
        if (null == stickerLayer) {
            return;
        }

        StickerRes1 sticker;
        if (null != stickerPath) {
            sticker = (StickerRes1) StickerDocuments.loadStickerDocument(new File(stickerPath));
        } else {
            sticker = null;
        }
        stickerLayer.setSticker(sticker);
    }

    /**
     * Extensions get the HostBridge as their host. They are initialised, prepared and released in
     * the order they were created.
     */
    public <T extends AbstractExtension> T createExtension(ObjectFactory1<ExtensionHost, T> factory) {
        T extension = factory.create(this.hostBridge);
        this.extensions.add(extension);
        return extension;
    }

    public void addStatistics(CompositorStatistics listener) {
        this.statisticsListeners.add(listener);
    }

    public void setTracker(CompositorTracker tracker) {
        this.tracker = tracker;
        if (this.tracker instanceof Tracker) {
            this.statsTracker.setDelegate((Tracker) this.tracker);
        }

    }

    /**
     * Rebuilds the media group from scratch on each call, with one effect element per child track
     * carrying its in and out points. Every child must be an EffectTrack, or the unchecked
     * iteration throws ClassCastException.
     */
    private void setEffectGroup(TrackGroup group) {
        this.effectGroup = group;
        StageComposer renderState = this.renderState;
        if (null == renderState) {
            return;
        }

        GroupElement mediaGroup = renderState.mediaGroup;
        mediaGroup.removeAllChildren();
        if (null != group) {
            for (EffectTrack track : (Iterable<EffectTrack>) (Iterable) group.getChildNodes()) {
                LegacyEffectElement element = new LegacyEffectElement();
                mediaGroup.addChild(element);
                element.setEffect(track.getEffect());
                element.setInPoint(track.getInPoint());
                element.setOutPoint(track.getOutPoint());
            }
        }
        startIfReady();
    }

    private void setTextTracks(TextTrack[] textTracks) {
        this.textTracks = textTracks;
        StageComposer renderState = this.renderState;
        if (null == renderState) {
            return;
        }

        renderState.updateTextTracks(textTracks, this.shardMask);
        startIfReady();
    }

    private void setImageTracks(ImageTrack[] imageTracks) {
        this.imageTracks = imageTracks;
        StageComposer renderState = this.renderState;
        if (null == renderState) {
            return;
        }

        renderState.updateImageTracks(imageTracks);
        startIfReady();
    }

    private void reapplyTextTracks() {
        setTextTracks(this.textTracks);
    }

    private void setFilter(FilterTrack filterTrack) {
        this.filterTrack = filterTrack;

        StageComposer renderState = this.renderState;
        if (null == renderState) {
            return;
        }

        String colorPalettePath;
        float weight;
        // A missing filter track means no palette at full weight 1, which also makes
        // hasColorPalette false so the palette pass is skipped.
        if (null == filterTrack) {
            colorPalettePath = null;
            weight = 1;
        } else {
            colorPalettePath = filterTrack.getColorPalettePath();
            weight = filterTrack.getWeight();
        }

        renderState.colorFilter.setColorPalettePath(colorPalettePath);
        renderState.colorFilter.setWeight(weight);

        startIfReady();
    }

    private void setSkinBeautifier(SkinBeautifierTrack skinBeautifierTrack) {
        this.skinBeautifierTrack = skinBeautifierTrack;
        StageComposer renderState = this.renderState;
        if (null == renderState) {
            return;
        }

        // Unlike most setters, this one does not call startIfReady, so the change shows on the
        // next scheduled frame.
        renderState.skinBeautifier.applyTrack(this.skinBeautifierTrack);
    }

    private void setFaceShaper(FaceShaperTrack faceShaperTrack) {
        this.faceShaperTrack = faceShaperTrack;
        StageComposer renderState = this.renderState;
        if (null == renderState) {
            return;
        }

        renderState.faceShaper.applyTrack(this.faceShaperTrack);
    }

    private void setStickerPath(String path) {
        this.stickerPath = path;

        try {
            loadSticker(path);
        } catch (Throwable e) {
            // Load errors are reported through a new tracker instance and swallowed, so one bad
            // sticker cannot stop the setter replay in initRenderer.
            TrackerFactory.create().reportError(0, e);
        }
    }

    private void setScene(Scene2D scene) {
        this.scene = scene;
        StageComposer renderState = this.renderState;
        if (null == renderState) {
            return;
        }

        renderState.setScene(scene);
        startIfReady();
    }

    public void setLayerMode(int layerMode) {
        this.layerMode = layerMode;
    }

    /**
     * Values are cached first so initRenderer can reapply them after a restart. The sticker layer
     * gets the same transform as the video.
     */
    private void applyTransform(int transformX, int transformY, int transformRotation, boolean mirrored, float[] transformMatrix) {
        this.transformX = transformX;
        this.transformY = transformY;
        this.transformRotation = transformRotation;
        this.mirrored = mirrored;
        this.transformMatrix = transformMatrix;

        setMirrored(mirrored);

        StickerDisplayLayer stickerLayer = this.stickerLayer;
        if (null != stickerLayer) {
            stickerLayer.setDisplayTransform(transformX, transformY, transformRotation, mirrored);
        }
    }

    private void setMirrored(boolean mirrored) {
        if (mirrored) {
            transformMode = 1;
        } else {
            transformMode = 0;
        }
    }

    /**
     * Does nothing when the renderer was never built or is already released. Nulling stage and
     * renderState returns the compositor to the state where setters only cache, and
     * ensureInitialized can rebuild it.
     */
    protected void releaseResources() {
        Stage stage = this.stage;
        if (null == stage) {
            return;
        }

        if (null != this.draw2DContext) {
            this.draw2DContext.close();
            this.draw2DContext = null;
        }

        stage.release();
        this.stage = null;

        this.framebufferCache.close();
        stickerLayer.close();
        renderState.refresh();
        renderState = null;

        SurfaceTextureRender surfaceRender = this.surfaceRender;
        if (null != surfaceRender) {
            surfaceRender.release();
            this.surfaceRender = null;
        }

        for (AbstractExtension extension : extensions) {
            extension.release();
        }

        messageQueue.release();
        messageQueue = null;

        ExternalRenderer renderer = externalRenderer;
        if (null != renderer) {
            renderer.onInit();
        }
    }

    /**
     * First pass: renders the colour input through the surface renderer with the device matrix and
     * face and beauty settings, then draws stickers. With an intermediate texture, the cached FBO
     * is bound to it. With no texture, id 0 is the default framebuffer that allocateOutput
     * cleared.
     */
    private void drawLayer(FramePass pass) {
        DrawPass.bindTexture(pass.colorTexture.get(), Sampler.LINEAR_CLAMP);

        int outputTarget = pass.getOutputTarget();
        int outputTexture = pass.getOutputTextureId();

        switch (outputTarget) {
            case GLES20.GL_FRAMEBUFFER:
                // you get your own FBO
                break;
            case GLES20.GL_TEXTURE_2D:
                // we have only one pixel format, everyone gets my FBO
                outputTexture = this.framebufferCache.attachTexture(this.width, this.height, outputTexture);
                break;
            default:
                // invisible output
                outputTexture = 0;
                break;
        }

        this.surfaceRender.render(true,
            pass.getTextureTarget(), pass.getTextureId(),
            GLES20.GL_FRAMEBUFFER, outputTexture, transformMode, transformRotation,
            deviceImageHost.getMatrix(),
            this.renderState);

        // The framebuffer is rebound after surface rendering so stickers land on the same target
        // that pass just wrote.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputTexture);

        this.stickerLayer.draw();

        DrawPass.unbindAll();
    }

    /**
     * Palette pass: same target selection as drawLayer, but it uses the frame pass's current
     * matrix and draws no stickers. The false first argument distinguishes it from the first pass
     * in the surface renderer call.
     */
    private void drawToTexture(FramePass pass) {
        DrawPass.bindTexture(pass.colorTexture.get(), Sampler.LINEAR_CLAMP);

        int outputTarget = pass.getOutputTarget();
        int outputTexture = pass.getOutputTextureId();

        switch (outputTarget) {
            case GLES20.GL_FRAMEBUFFER:
                // you get your own FBO
                break;
            case GLES20.GL_TEXTURE_2D:
                // we have only one pixel format, everyone gets my FBO
                outputTexture = this.framebufferCache.attachTexture(this.width, this.height, outputTexture);
                break;
            default:
                // invisible output
                outputTexture = 0;
                break;
        }

        this.surfaceRender.render(false,
            pass.getTextureTarget(), pass.getTextureId(),
            GLES20.GL_FRAMEBUFFER, outputTexture, transformMode, transformRotation,
            pass.matrix,
            this.renderState);
    }

    private void notifyRenderProgress(int progress) {
        for (CompositorStatistics hook : statisticsListeners) {
            hook.onRenderProgress(progress);
        }
    }

    private void clearStatistics() {
        this.statisticsListeners.clear();
    }

    private void updateTextTracks(Project project) {
        // Tracks are resolved on the calling thread from the current document. Only the setter and
        // tracker callbacks run on the queue.
        final TextTrack[] textTracks = ProjectCompat.findTextTracks(project.getDocument());

        post(new Runnable() {
            @Override
            public void run() {
                setTextTracks(textTracks);
                if (null != tracker) {
                    if (null != textTracks && textTracks.length != 0) {
                        tracker.onAddCaption();
                    }
                }
            }
        });
    }

    private void updateEffectGroup(Project project) {
        // Uses the shard mask current at the time of this call. A later setShardMask does not
        // re-resolve the effect group.
        final TrackGroup group = ProjectCompat.findEffectTrackGroup(project, shardMask);

        post(new Runnable() {
            @Override
            public void run() {
                setEffectGroup(group);
                if (null != tracker) {
                    if (group != null && group.hasChildNodes()) {
                        tracker.onAddEffectTrack();
                    }
                }
            }
        });
    }

    private void updateSkinBeautifier(Project project) {
        final SkinBeautifierTrack skinBeautifierTrack = ProjectCompat.findTrack(project.getDocument().getDocumentElement(), SkinBeautifierTrack.class, shardMask);

        post(new Runnable() {
            @Override
            public void run() {
                setSkinBeautifier(skinBeautifierTrack);
                if (null != tracker) {
                    tracker.updateBeautyData();
                }
            }
        });
    }

    private void updateFaceShaper(Project project) {
        final FaceShaperTrack track = ProjectCompat.findTrack(project.getDocument().getDocumentElement(), FaceShaperTrack.class, shardMask);

        post(new Runnable() {
            @Override
            public void run() {
                setFaceShaper(track);
                if (null != tracker) {
                    tracker.updateShapeData();
                }
            }
        });
    }

    private void updateFilter(Project project) {
        final FilterTrack filter = ProjectCompat.findFilterTrack(project.getDocument(), shardMask);

        post(new Runnable() {
            @Override
            public void run() {
                setFilter(filter);
                if (null != tracker) {
                    tracker.onAddFilter();
                }
            }
        });
    }

    private void updateSticker(Project project) {
        final StickerTrack stickerTrack = ProjectCompat.findStickerTrack(project, shardMask);

        final String path;
        if (null != stickerTrack) {
            path = stickerTrack.getPath();
        } else {
            path = null;
        }

        post(new Runnable() {
            @Override
            public void run() {
                setStickerPath(path);
                if (null != tracker) {
                    tracker.onAddSticker();
                }
            }
        });
    }

    private void updateScene(Project project) {
        // The scene is built on the calling thread, and only the resulting Scene2D is posted.
        Scene2D scene = this.sceneFactory.buildScene(project);
        post(new Runnable() {
            @Override
            public void run() {
                setScene(scene);
            }
        });
    }

    private void updateImageTracks(Project project) {
        ImageTrack[] imageTracks = ProjectCompat.getImageTracks(project);

        post(new Runnable() {
            @Override
            public void run() {
                setImageTracks(imageTracks);
            }
        });
    }

    /**
     * The only object handed to extensions. It exposes shared resources and routes extension
     * requests into the compositor's scheduling and output state.
     */
    private class HostBridge extends ExtensionHost {
        @Override
        public BitmapLoader getBitmapLoader() {
            return bitmapLoader;
        }

        @Override
        public DefaultCommandQueue getCommandQueue() {
            return commandQueue;
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public long getTimestamp() {
            return scheduleData.timestamp;
        }

        @Override
        public Tracker getTracker() {
            return statsTracker;
        }

        @Override
        public boolean isActive() {
            // True while any frame is between requestInit and the end of doLayout, including a
            // deferred layout.
            return State.NONE != state;
        }

        @Override
        public void invalidate() {
            LegacyCompositorImpl.this.scheduleLayout();
        }

        public void setSize(int width, int height) {
            LegacyCompositorImpl.this.setSize(width, height);
        }

        @Override
        public void setRenderOutput(@Nullable RenderOutput renderOutput, int width, int height) {
            // Must be called on the command queue's handler thread. A null output is also
            // submitted to the queue so it stops targeting the old one.
            ThreadCompat.assertThread(commandQueue.getHandler());

            LegacyCompositorImpl.this.renderOutput = renderOutput;

            if (null == renderOutput) {
                commandQueue.submitOutput(null);
            } else {
                LegacyCompositorImpl.this.setSize(width, height);
            }
        }

        @Override
        public void setOutputLink(TextureOutputLink textureOutput) {
            ThreadCompat.assertThread(commandQueue.getHandler());
            LegacyCompositorImpl.this.textureOutput = textureOutput;
        }

        @Override
        public void setImageHost(DeviceImageHost host) {
            deviceImageHost = host;
        }

        @Override
        public void setDataHost(DataHost host) {
            dataHost = host;
        }

        @Override
        public boolean schedule(ScheduleData data) {
            // Returns false while a frame is in flight, so the caller keeps its data and must
            // schedule again later. On acceptance the time and timestamp are copied before the
            // frame is requested.
            if (State.NONE != state) {
                return false;
            }

            scheduleData.time = data.time;
            scheduleData.timestamp = data.timestamp;
            requestInit();

            return true;
        }

        /**
         * The legacy compositor renders every frame it is given and keeps no stream positions.
         */
        @Override
        public void setStreamPositions(int eosPosition, int bosPosition) {
        }
    }

    /**
     * Tracks one frame's chain of passes. colorTexture is the current input, outputTexture is the
     * optional intermediate target, and pendingCount says how many intermediate textures remain
     * before output goes to renderOutput.
     */
    private static class FramePass {
        DefaultCommandQueue commandQueue;

        @Nullable
        RenderOutput renderOutput;

        AtomicRefCounted<Texture> colorTexture;

        AtomicRefCounted<Texture> outputTexture;

        float[] matrix;

        int width;

        int height;

        int pendingCount;

        long timestamp;

        private void releaseColorTexture() {
            if (null != colorTexture) {
                colorTexture.release();
                colorTexture = null;
            }
        }

        public void setPendingCount(int count) {
            this.pendingCount = count;
        }

        /**
         * After a pass into a texture, that texture becomes the next pass's input and the previous
         * input is released. The matrix becomes null because the new texture needs no transform. A
         * pass that wrote to renderOutput is stamped and rendered instead.
         */
        void releaseOutput() {
            if (null != this.outputTexture) {
                setColorTexture(this.outputTexture, null);
                this.outputTexture = null;
            } else if (null != this.renderOutput) {
                this.renderOutput.setTimestamp(this.timestamp);
                commandQueue.render(this.renderOutput);
            }
        }

        public int getTextureId() {
            return colorTexture.get().handle;
        }

        public int getTextureTarget() {
            return colorTexture.get().target;
        }

        public int getOutputTextureId() {
            return null != outputTexture ? outputTexture.get().handle : 0;
        }

        public int getOutputTarget() {
            return null != outputTexture ? outputTexture.get().target : GLES20.GL_FRAMEBUFFER;
        }

        /**
         * While pendingCount is positive, it allocates an intermediate RGBA texture of the frame
         * size. Otherwise it targets renderOutput and clears the default framebuffer to
         * transparent. Example: pendingCount 1 means the first call allocates and the second
         * targets the output.
         */
        void allocateOutput() {
            if (this.pendingCount > 0) {
                Texture texture = GlUtil.allocateTexture(this.width, this.height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE);
                this.outputTexture = new AtomicRefCounted<>(texture, Texture.RECYCLER);
            } else {
                commandQueue.submitOutput(this.renderOutput);

                // clear unused color attachments
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                GLES20.glClearColor(0f, 0f, 0f, 0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
            --this.pendingCount;
        }

        public void release() {
            releaseColorTexture();
        }

        /**
         * Releases the reference it held, then takes ownership of the given one without retaining
         * it.
         */
        public void setColorTexture(AtomicRefCounted<Texture> texture, float[] matrix4) {
            releaseColorTexture();
            this.colorTexture = texture;
            this.matrix = matrix4;
        }
    }

    /**
     * These values are only ever tested for equality, so their numbers carry no ordering.
     */
    private static class State {
        public static final int NONE = 0;

        /**
         * 准备排版，包括各个渲染层的初始化
         */
        public static final int LAYOUT_PREPARE_CHECKED = 2;

        /**
         * 排版被 延后
         * 原因是数据未完全ready
         **/
        public static final int LAYOUT_SCHEDULED = 4;

        /**
         * 排版被确认执行
         */
        public static final int LAYOUT_CHECKED = 3;

        public static final int LAYOUT_PERFROMED = 5;
    }
}
