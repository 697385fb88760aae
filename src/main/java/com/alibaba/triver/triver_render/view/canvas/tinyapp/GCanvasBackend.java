/*
 * Turns canvas drawing commands from a tiny-app page into calls on a GCanvas 2D context, which
 * draws on either an on-screen view or an off-screen view, depending on which was attached last.
 * Commands come in through submitCommand and are queued in pendingCommands. The queue is flushed
 * in arrival order, but only once any image URLs named by a "draw" command have been loaded into
 * the image cache. Draw commands are replayed item by item through the action-name switch in
 * runDrawAction and end with one buffer swap. Other commands run as a single action whose return
 * value goes to the command's callback. Gradients and patterns built by earlier actions are kept
 * by call id, so later fillStyle and strokeStyle values can point at them.
 */
package com.alibaba.triver.triver_render.view.canvas.tinyapp;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewGroup;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.triver_render.view.canvas.core.CanvasBackend;
import com.alibaba.triver.triver_render.view.canvas.core.DrawAction;
import com.alibaba.triver.triver_render.view.canvas.misc.CacheEntry;
import com.alibaba.triver.triver_render.view.canvas.misc.ImageCache;
import com.alibaba.triver.triver_render.view.canvas.misc.ImageLoader;
import com.alibaba.triver.triver_render.view.canvas.misc.LoadResult;
import com.alibaba.triver.triver_render.view.canvas.util.CanvasLog;
import com.alibaba.triver.triver_render.view.canvas.util.CanvasUtils;
import com.alipay.canvas.renderdetect.RenderDetectFrame;
import com.alipay.canvas.renderdetect.RenderDetector;
import com.alipay.canvas.renderdetect.RenderDetectorManager;
import com.taobao.gcanvas.view.GCanvas2DContext;
import com.taobao.gcanvas.view.GCanvasOffScreenView;
import com.taobao.gcanvas.view.GCanvasView;
import com.taobao.gcanvas.view.GCanvasViewListener;
import com.taobao.gcanvas.view.GImageData;
import com.taobao.gcanvas.view.GLinearGradient;
import com.taobao.gcanvas.view.GPattern;
import com.taobao.gcanvas.view.GRadialGradient;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class GCanvasBackend extends CanvasBackend {
    /**
     * Log tag passed to CanvasLog for every message in this class.
     */
    private final static String TAG = "NCanvas";

    /**
     * Only one of the two views is set at a time; each attach method sets its own view and nulls
     * the other, and also replaces canvas2DContext with that view's context.
     */
    private GCanvasOffScreenView offScreenCanvasView;
    private GCanvasView canvasView;
    private GCanvas2DContext canvas2DContext;

    /**
     * Chooses the view used by swapBuffers, the size getters, isCanvasReady and setCanvasSize;
     * render detection is skipped while it is true.
     */
    private boolean offScreen = false;

    private ImageLoader imageLoader;
    /**
     * Maps a callId to the GLinearGradient, GRadialGradient or GPattern created under it;
     * setFillStyleValue and setStrokeStyleValue look styles up here by "$callId".
     */
    private Map<String, Object> namedResults = new HashMap<>();

    private String canvasId = "";
    private String tag = "";
    /**
     * Upper bound, in milliseconds, that a non-main-thread submitCommand blocks while the
     * on-screen surface is not ready; after it passes the command runs anyway.
     */
    private int surfaceWaitMillis = 3000;
    private boolean renderDetectEnabled = false;
    /**
     * Still 0 when initialize reads it, because field initializers run before the constructor body
     * calls initialize.
     */
    private float pixelRatio = 0;

    /**
     * URLs whose load has started but whose result has not come back; while it is non-empty, draw
     * commands stay queued instead of being flushed.
     */
    private List<String> loadingImageUrls;
    /**
     * Commands accepted by submitCommand but not yet dispatched; flushCommands replays them in
     * insertion order and then empties the list.
     */
    private List<DrawCommand> pendingCommands;

    /**
     * Scratch array handed to CanvasUtils.extractArgs; extractArgs replaces it with a larger one
     * when a call asks for more names than it can hold.
     */
    private Object[] argsPool;
    /**
     * Action name to the case number used by the switch in runDrawAction; a name missing from this
     * map is rejected there with a warning.
     */
    private Map<String, Integer> actionCodes;

    /**
     * Reused buffer for building string-protocol frames in buildFrame; cleared before each use and
     * again on release.
     */
    private StringBuilder commandBuilder;
    /**
     * Number of string frames handed to the context; prepareRenderDetect uses it to tell the first
     * commit from later ones.
     */
    private int commitCount;

    /**
     * Set only by attachCanvasView; off-screen backends never use it, because prepareRenderDetect
     * returns early when offScreen is true.
     */
    private RenderDetector renderDetector;
    /**
     * Compare frame for the first string commit; it is nulled on every later commit.
     */
    private RenderDetectFrame currentDetectFrame;
    /**
     * Compare frame for the latest non-group string commit after the first one.
     */
    private RenderDetectFrame pendingDetectFrame;
    /**
     * Guards the surfaceReady condition that waitForSurface waits on.
     */
    private Lock lock;
    private Condition surfaceReady;

    public GCanvasBackend() {
        initialize();
    }

    /**
     * Creates the queues and the scratch array, fills the action-code table, and reads whether
     * render detection is on.
     */
    private void initialize() {
        loadingImageUrls = new ArrayList<>();
        pendingCommands = new ArrayList<>();
        argsPool = new Object[24];
        actionCodes = new HashMap<>();

        // Code 0 is internal: processCommands turns property items into "setProperty" actions,
        // which land here.
        actionCodes.put("setProperty", 0);

        actionCodes.put("fillRect", 1);
        actionCodes.put("clearRect", 2);
        actionCodes.put("rect", 3);
        actionCodes.put("strokeRect", 4);
        actionCodes.put("fill", 5);
        actionCodes.put("stroke", 6);

        actionCodes.put("beginPath", 7);
        actionCodes.put("moveTo", 8);
        actionCodes.put("closePath", 9);
        actionCodes.put("lineTo", 10);
        actionCodes.put("clip", 11);
        actionCodes.put("quadraticCurveTo", 12);
        actionCodes.put("bezierCurveTo", 13);
        actionCodes.put("", 14);
        actionCodes.put("", 15);

        actionCodes.put("scale", 16);
        actionCodes.put("rotate", 17);
        actionCodes.put("translate", 18);
        actionCodes.put("transform", 19);
        actionCodes.put("setTransform", 20);

        actionCodes.put("fillText", 21);
        actionCodes.put("strokeText", 22);
        actionCodes.put("measureText", 23);

        actionCodes.put("getImageData", 24);
        actionCodes.put("putImageData", 25);
        actionCodes.put("toTempFilePath", 26);
        actionCodes.put("drawImage", 27);

        actionCodes.put("save", 28);
        actionCodes.put("restore", 29);
        actionCodes.put("createLinearGradient", 30);
        actionCodes.put("createRadialGradient", 31);
        actionCodes.put("createPattern", 32);

        actionCodes.put("setLineDash", 33);
        actionCodes.put("loadImage", 34);
        actionCodes.put("drawCanvas", 35);

        actionCodes.put("toDataURL", 36);

        commandBuilder = new StringBuilder();

        lock = new ReentrantLock();
        surfaceReady = lock.newCondition();

        // Evaluated once, with pixelRatio still at its initial 0.
        renderDetectEnabled = CanvasUtils.isRenderDetectEnabled(pixelRatio);
    }

    /**
     * Switches the backend to on-screen drawing. Call setCanvasId first: the render detector is
     * looked up by a name built from canvasId, and an empty id selects "DefaultRenderDetector".
     */
    public void attachCanvasView(GCanvasView canvasView) {
        this.offScreen = false;
        this.canvasView = canvasView;
        this.canvasView.setListener(new GCanvasViewListener() {
        });
        // Later draw calls go to this view's context, replacing any off-screen context attached
        // before.
        canvas2DContext = this.canvasView.getCanvas2DContext();
        offScreenCanvasView = null;
        String detectorName = TextUtils.isEmpty(canvasId) ? "DefaultRenderDetector" : ("RenderDetector_" + canvasId);
        // The view's parent is cast to ViewGroup, so the view must already be added to a ViewGroup
        // when it is attached.
        this.renderDetector = RenderDetectorManager.getInstance().getSafe((ViewGroup) canvasView.getParent(), detectorName);
    }

    /**
     * Switches the backend to off-screen drawing; no render detector is fetched, since detection
     * is skipped for off-screen views.
     */
    public void attachOffScreenView(GCanvasOffScreenView offScreenCanvasView) {
        this.offScreen = true;
        this.offScreenCanvasView = offScreenCanvasView;
        canvas2DContext = this.offScreenCanvasView.getCanvas2DContext();
        canvasView = null;
    }

    /**
     * Resizes whichever view is active. When no on-screen view is attached it falls back to the
     * off-screen view, and it does nothing if neither view exists.
     */
    public void setCanvasSize(int width, int height) {
        if (offScreen || canvasView == null) {
            if (offScreenCanvasView != null) {
                offScreenCanvasView.setCanvasDimension(width, height);
            }
        } else {
            canvasView.setCanvasDimension(width, height);
        }
    }

    /**
     * Stores the tag; no other method in this class reads it.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setCanvasId(String canvasId) {
        this.canvasId = canvasId;
    }

    /**
     * Required before any image work: findImage, loadImagesAsync and getPageCacheKey all go
     * through this loader.
     */
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void onDetached() {
        CanvasLog.info(TAG, "GCanvasBackend detached");
    }

    /**
     * Frees the image-cache entries stored under this instance's key, destroys both views if
     * present, and empties the frame buffer.
     */
    public void release() {
        ImageCache.getInstance().release(buildCacheKey());

        if (canvasView != null) {
            canvasView.destroy();
        }
        if (offScreenCanvasView != null) {
            offScreenCanvasView.destroy();
        }

        if (commandBuilder != null) {
            commandBuilder.setLength(0);
        }
    }

    /**
     * Entry point for commands. Null commands and commands with an empty action are dropped
     * silently.
     */
    @Override
    public void submitCommand(final DrawCommand command) {
        if (command == null || TextUtils.isEmpty(command.action)) {
            return;
        }

        final Runnable executeCommand = new Runnable() {
            @Override
            public void run() {
                // The command joins the queue before anything runs, so a flush replays it after
                // any commands still waiting for images.
                pendingCommands.add(command);
                executeCommand(command);
            }
        };
        // On the main thread the command runs at once. On any other thread it first blocks, up to
        // surfaceWaitMillis, while the on-screen surface is not ready, then runs on that same
        // thread either way.
        if (CanvasUtils.isMainThread()) {
            executeCommand.run();
        } else {
            if (!isCanvasReady()) {
                CanvasLog.info(TAG, String.format("CanvasBackend(%s) wait SurfaceCreate", this.canvasView));
                waitForSurface();
                CanvasLog.info(TAG, String.format("CanvasBackend(%s) wait SurfaceCreate over", this.canvasView));
            }
            executeCommand.run();
        }
    }

    /**
     * Waits on surfaceReady for at most surfaceWaitMillis. It returns early only if something
     * signals the condition. An interrupt is logged and swallowed, so the caller goes on as if the
     * wait had timed out.
     */
    private void waitForSurface() {
        try {
            lock.lock();
            surfaceReady.await(surfaceWaitMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            CanvasLog.warnError(TAG, e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Runs one action with its args. Only a JSONObject raw payload is passed on, because the
     * gradient and pattern cases read callId and nested data from it.
     */
    public Object dispatchAction(final DrawAction action) {
        JSONObject jsonObject = action.raw instanceof JSONObject ? (JSONObject) action.raw : null;
        return runDrawAction(action.action, action.args, jsonObject, action.callback);
    }

    /**
     * Flushes the queue now, or later from the image-load callback when the command starts a new
     * image batch; if images are already loading, nothing is flushed here.
     */
    private void executeCommand(DrawCommand command) {
        runWhenImagesLoaded(command, new Runnable() {
            @Override
            public void run() {
                flushCommands();
            }
        });
    }

    /**
     * Replays every queued command and then clears the queue; a count above one means earlier
     * commands had been held back by image loading.
     */
    private void flushCommands() {
        try {
            if (pendingCommands != null && pendingCommands.size() > 0) {
                if (pendingCommands.size() > 1) {
                    CanvasLog.warn(TAG, "flushCanvasCalls: " + pendingCommands.size());
                }
                for (DrawCommand command : pendingCommands) {
                    dispatchCommand(command);
                }
                pendingCommands.clear();
            } else {
                CanvasLog.warn(TAG, "flushCanvasCalls: empty");
            }
        } catch (Exception e) {
            CanvasLog.warnError(TAG, e);
        }
    }

    /**
     * Draw commands go through the frame path and end with a swap; any other command runs as a
     * single action whose result goes to its callback.
     */
    private void dispatchCommand(DrawCommand command) {
        if (DrawCommand.isDraw(command)) {
            processCommands(command);
        } else {
            executeImmediate(command);
        }
    }

    /**
     * Commits one string-protocol frame. A non-group frame is first prefixed with the canvas size
     * by buildFrame; group frames are sent as they are.
     */
    private void commitDrawCommand(String command, boolean drawGroup) {
        if (!drawGroup) {
            command = buildFrame(true, command);
        }
        if (!TextUtils.isEmpty(command)) {
            // Render detection sees the frame before the context swaps it in, and commitCount is
            // raised only afterwards, so the first commit sees a count of 0.
            prepareRenderDetect(command, drawGroup);

            canvas2DContext.setCommandAndSwap(command);
            commitCount++;
        } else {
            CanvasLog.warn(TAG, "");
        }
    }

    /**
     * On-screen and detection-enabled only. The first commit fills currentDetectFrame. Later
     * commits clear it, and only non-group ones fill pendingDetectFrame.
     */
    private void prepareRenderDetect(String command, boolean drawGroup) {
        if (TextUtils.isEmpty(command)) {
            return;
        }
        if (offScreen || !renderDetectEnabled) {
            return;
        }
        if (commitCount <= 0) {
            currentDetectFrame = renderDetector.prepareCompare(canvasView, command);
        } else {
            currentDetectFrame = null;
            if (!drawGroup) {
                pendingDetectFrame = renderDetector.prepareCompare(canvasView, command);
            }
        }
    }

    /**
     * Handles a draw command in one of two forms: a prebuilt command string, or a list of action
     * and property items.
     */
    private void processCommands(DrawCommand command) {
        boolean drawGroup = DrawCommand.isDrawGroup(command);
        // String or Integer data is the string protocol. Only version "1" is accepted, and only
        // String data is actually committed; Integer data, or any other version, commits nothing
        // but still reaches the callback.
        if (command.data instanceof String || command.data instanceof Integer) {
            String version = DrawCommand.getVersion(command);
            if (TextUtils.isEmpty(version)) {
                version = "";
            }
            if (TextUtils.equals(version, "1")) {
                if (command.data instanceof String) {
                    commitDrawCommand((String) command.data, drawGroup);
                }
            } else {
                CanvasLog.warn(TAG, String.format("协议版本%s高于客户端支持版本1", version));
            }
        } else if (command.data instanceof List) {
            List list = (List) command.data;
            if (list.size() > 0) {
                if (!drawGroup) {
                    buildFrame(false, "");
                }
                for (int i = 0; i < list.size(); i++) {
                    Object item = list.get(i);
                    if (item instanceof JSONObject) {
                        JSONObject itemObject = (JSONObject) item;
                        // The item object itself is passed as jsonObject, which is where the
                        // gradient and pattern cases find their callId and color stops.
                        if (itemObject.containsKey("action")) {
                            String action = itemObject.getString("action");
                            Object args = itemObject.get("args");
                            invokeDrawAction(action, args, itemObject);
                        } else if (itemObject.containsKey("property")) {
                            String property = itemObject.getString("property");
                            Object value = itemObject.get("value");
                            if (value instanceof String) {
                                value = asString(value);
                            } else if (value == null) {
                                value = "";
                            }
                            invokeDrawAction("setProperty", new Object[]{property, value}, null);
                        }
                    } else if (item instanceof DrawAction) {
                        DrawAction dcAction = (DrawAction) item;
                        // A DrawAction named "property" carries its name and value in args; any
                        // other DrawAction is dispatched with its own callback.
                        if (TextUtils.equals("property", dcAction.action)) {
                            invokeDrawAction("setProperty", dcAction.args, null);
                        } else {
                            dispatchAction(dcAction);
                        }
                    }
                }

                swapBuffers();
            }
        } else {
            return;
        }

        // The callback always gets null; draw commands produce no result value.
        if (command.callback != null) {
            command.callback.onResult(null);
        }
    }

    /**
     * Runs a non-draw command as one action. For loadImage the callback is not called here,
     * because loadImages calls it with the results once the batch finishes.
     */
    private void executeImmediate(DrawCommand command) {
        Object result = dispatchAction(DrawCommand.toAction(command));
        boolean isLoadImage = TextUtils.equals("loadImage", command.action);
        if (command.callback != null && !isLoadImage) {
            command.callback.onResult(result);
        }
    }

    /**
     * With clearRect true, returns the command prefixed by the canvas width and height in dp,
     * joined by a comma and ended by a semicolon. A size that is 0 or less, for example from a
     * view not yet laid out, becomes 99999.
     */
    private String buildFrame(boolean clearRect, String command) {
        if (clearRect) {
            int canvasWidth = getWidthInDp();
            int canvasHeight = getHeightInDp();

            if (canvasWidth <= 0) {
                canvasWidth = 99999;
            }
            if (canvasHeight <= 0) {
                canvasHeight = 99999;
            }
            commandBuilder.setLength(0);
            commandBuilder.append("").append(canvasWidth).append(",").append(canvasHeight).append(";");

            // The builder is shared, so the string returned here must be used before the next
            // buildFrame call.
            return commandBuilder.append(command).toString();
        } else {
            // Zero sizes make clearRect clear the whole canvas
            invokeDrawAction("clearRect",
                    new Object[]{0, 0, 0, 0}, null);
            // This branch clears the canvas as a side effect, and its empty return value is
            // ignored by processCommands.
            return "";
        }
    }

    /**
     * Runs an action that has no result callback; used for items inside draw lists and for
     * internal clears.
     */
    private Object invokeDrawAction(String subAction, Object args, JSONObject jsonObject) {
        return runDrawAction(subAction, args, jsonObject, null);
    }

    /**
     * Decodes one action by name, converts its arguments, and calls the matching context method.
     * It returns a value only for measureText (a float), getImageData and toDataURL (maps) and
     * toTempFilePath (bytes); every other action returns null.
     */
    private Object runDrawAction(String subAction, Object args, JSONObject jsonObject, final CanvasBackend.ResultCallback resultCallback) {
        if (TextUtils.isEmpty(subAction) || !actionCodes.containsKey(subAction)) {
            CanvasLog.warn(TAG, "invalid draw sub action: " + subAction);
            return null;
        }

        // Argument count: keys for a Map, which includes JSONObject; elements for a JSONArray; and
        // length for anything else, which must then be an Object[] or the cast throws. drawImage
        // and drawCanvas use this count to pick their call form.
        int typedArrayLength = 0;
        if (args != null) {
            if (args instanceof Map) {
                typedArrayLength = ((Map) args).size();
            } else if (args instanceof JSONArray) {
                typedArrayLength = ((JSONArray) args).size();
            } else {
                typedArrayLength = ((Object[]) args).length;
            }
        }

        int actionCode = actionCodes.get(subAction);
        switch (actionCode) {
            case 0: {
                Object[] extractedArgs = extractArgs(args, "name", "value");
                setContextProperty((String) extractedArgs[0], extractedArgs[1]);
                return null;
            }
            case 1: {
                Object[] extractedArgs = extractArgs(args, "", "", "width", "height");
                // Rectangle actions convert coordinates with asInt, while path and transform
                // actions below use asFloat.
                fillRectangle(asInt(extractedArgs[0]), asInt(extractedArgs[1]),
                        asInt(extractedArgs[2]), asInt(extractedArgs[3]));
                return null;
            }
            case 2: {
                Object[] extractedArgs = extractArgs(args, "", "", "width", "height");
                // Non-positive sizes fall back to the canvas size
                int widthToClear = asInt(extractedArgs[2]);
                int heightToClear = asInt(extractedArgs[3]);
                if (widthToClear <= 0) {
                    widthToClear = getWidthInDp();
                }
                if (heightToClear <= 0) {
                    heightToClear = getHeightInDp();
                }
                // With the zero sizes from buildFrame on a 375 by 600 dp canvas, this becomes
                // clearRect(0, 0, 375, 600), a full clear.
                clearRectangle(asInt(extractedArgs[0]), asInt(extractedArgs[1]),
                        widthToClear, heightToClear);
                return null;
            }
            case 3: {
                Object[] extractedArgs = extractArgs(args, "", "", "width", "height");
                addRectPath(asInt(extractedArgs[0]), asInt(extractedArgs[1]),
                        asInt(extractedArgs[2]), asInt(extractedArgs[3]));
                return null;
            }
            case 4: {
                Object[] extractedArgs = extractArgs(args, "", "", "width", "height");
                canvas2DContext.strokeRect(asInt(extractedArgs[0]), asInt(extractedArgs[1]),
                        asInt(extractedArgs[2]), asInt(extractedArgs[3]));
                return null;
            }
            case 5: {
                canvas2DContext.fill();
                return null;
            }
            case 6: {
                canvas2DContext.stroke();
                return null;
            }
            case 7: {
                canvas2DContext.beginPath();
                return null;
            }
            case 8: {
                Object[] extractedArgs = extractArgs(args, "", "");
                canvas2DContext.moveTo(asFloat(extractedArgs[0]), asFloat(extractedArgs[1]));
                return null;
            }
            case 9: {
                canvas2DContext.closePath();
                return null;
            }
            case 10: {
                Object[] extractedArgs = extractArgs(args, "", "");
                canvas2DContext.lineTo(asFloat(extractedArgs[0]), asFloat(extractedArgs[1]));
                return null;
            }
            case 11: {
                canvas2DContext.clip();
                return null;
            }
            case 12: {
                Object[] extractedArgs = extractArgs(args, "", "", "", "");
                canvas2DContext.quadraticCurveTo(asFloat(extractedArgs[0]), asFloat(extractedArgs[1]),
                        asFloat(extractedArgs[2]), asFloat(extractedArgs[3]));
                return null;
            }
            case 13: {
                Object[] extractedArgs = extractArgs(args, "", "", "", "", "", "");
                canvas2DContext.bezierCurveTo(asFloat(extractedArgs[0]), asFloat(extractedArgs[1]),
                        asFloat(extractedArgs[2]), asFloat(extractedArgs[3]),
                        asFloat(extractedArgs[4]), asFloat(extractedArgs[5]));
                return null;
            }
            case 14: {
                Object[] extractedArgs = extractArgs(args, "", "", "", "sAngle", "eAngle", "antiClockwise");
                canvas2DContext.arc(asFloat(extractedArgs[0]), asFloat(extractedArgs[1]),
                        asFloat(extractedArgs[2]), asFloat(extractedArgs[3]),
                        asFloat(extractedArgs[4]), Boolean.valueOf(asString(extractedArgs[5])));
                return null;
            }
            case 15: {
                Object[] extractedArgs = extractArgs(args, "", "", "", "", "");
                canvas2DContext.arcTo(asFloat(extractedArgs[0]), asFloat(extractedArgs[1]),
                        asFloat(extractedArgs[2]), asFloat(extractedArgs[3]),
                        asFloat(extractedArgs[4]));
                return null;
            }
            case 16: {
                Object[] extractedArgs = extractArgs(args, "scaleWidth", "scaleHeight");
                canvas2DContext.scale(asFloat(extractedArgs[0]), asFloat(extractedArgs[1]));
                return null;
            }
            case 17: {
                Object[] extractedArgs = extractArgs(args, "rotate");
                canvas2DContext.rotate(asFloat(extractedArgs[0]));
                return null;
            }
            case 18: {
                Object[] extractedArgs = extractArgs(args, "", "");
                canvas2DContext.translate(asFloat(extractedArgs[0]), asFloat(extractedArgs[1]));
                return null;
            }
            case 19: {
                Object[] extractedArgs = extractArgs(args, "", "", "", "", "", "");
                canvas2DContext.transform(asFloat(extractedArgs[0]), asFloat(extractedArgs[1]),
                        asFloat(extractedArgs[2]), asFloat(extractedArgs[3]),
                        asFloat(extractedArgs[4]), asFloat(extractedArgs[5]));
                return null;
            }
            case 20: {
                Object[] extractedArgs = extractArgs(args, "", "", "", "", "", "");
                canvas2DContext.setTransform(asFloat(extractedArgs[0]), asFloat(extractedArgs[1]),
                        asFloat(extractedArgs[2]), asFloat(extractedArgs[3]),
                        asFloat(extractedArgs[4]), asFloat(extractedArgs[5]));
                return null;
            }
            case 21: {
                Object[] extractedArgs = extractArgs(args, "text", "", "", "maxWidth");
                // A maxWidth of 0 or less, including a missing one, selects the unconstrained
                // fillText overload.
                float maxWidth = asFloat(extractedArgs[3]);
                if (maxWidth > 0) {
                    canvas2DContext.fillText(asString(extractedArgs[0]), asFloat(extractedArgs[1]),
                            asFloat(extractedArgs[2]), maxWidth);
                } else {
                    canvas2DContext.fillText(asString(extractedArgs[0]), asFloat(extractedArgs[1]),
                            asFloat(extractedArgs[2]));
                }
                return null;
            }
            case 22: {
                Object[] extractedArgs = extractArgs(args, "text", "", "", "maxWidth");
                // As with fillText, only a positive maxWidth is passed to the context.
                if (asFloat(extractedArgs[3]) > 0) {
                    float maxWidth = asFloat(extractedArgs[3]);
                    canvas2DContext.strokeText(asString(extractedArgs[0]), asFloat(extractedArgs[1]),
                            asFloat(extractedArgs[2]), maxWidth);
                } else {
                    canvas2DContext.strokeText(asString(extractedArgs[0]), asFloat(extractedArgs[1]),
                            asFloat(extractedArgs[2]));
                }

                return null;
            }
            case 23: {
                Object[] extractedArgs = extractArgs(args, "text", "font");

                // save and restore around setFont keep the measuring font from leaking into later
                // drawing. Empty text is not measured and returns 0.
                canvas2DContext.save();
                canvas2DContext.setFont(asString(extractedArgs[1]));
                String text = asString(extractedArgs[0]);
                float textWidth = 0;
                if (!TextUtils.isEmpty(text)) {
                    textWidth = canvas2DContext.measureText(text);
                    if (textWidth <= 0) {
                        CanvasLog.info(TAG, "measureText return 0:" + textWidth + "," + text);
                    }
                }
                canvas2DContext.restore();

                // Flushes the context after the restore.
                canvas2DContext.flushCommand();

                return textWidth;
            }
            case 24: {
                Object[] extractedArgs = extractArgs(args, "", "", "width", "height");
                int left = asInt(extractedArgs[0]);
                int top = asInt(extractedArgs[1]);
                int width = asInt(extractedArgs[2]);
                int height = asInt(extractedArgs[3]);
                Map<String, Object> result = new HashMap<>();
                // Negative sizes flip the region to start at the other edge: left 100 with width
                // -30 becomes left 70 with width 30.
                if (width < 0) {
                    left = left + width;
                    width = Math.abs(width);
                }
                if (height < 0) {
                    top = top + height;
                    height = Math.abs(height);
                }
                // Either side above 8192, checked after flipping, returns an error entry instead
                // of pixels.
                if (width > 8192 || height > 8192) {
                    result.put("error", "size exceed 8192");
                } else {
                    GImageData gImageData = canvas2DContext.getImageData(left, top, width, height);
                    if (gImageData != null) {
                        result.put("width", gImageData.width);
                        result.put("height", gImageData.height);
                        int[] bytes = new int[gImageData.pixels.length];
                        for (int i = 0; i < gImageData.pixels.length; i++) {
                            // Masking turns each signed byte into an unsigned 0 to 255 value, so
                            // byte -1 is reported as 255.
                            bytes[i] = 0x000000FF & ((int) gImageData.pixels[i]);
                        }
                        result.put("data", bytes);
                    } else {
                        result.put("error", "get fail: pixels is empty");
                        CanvasLog.info(TAG, "getImageData fail: pixels is empty");
                    }
                }

                return result;

            }
            case 25: {
                Object[] extractedArgs = extractArgs(args, "", "", "width", "height",
                        "dirtyX", "dirtyY", "dirtyWidth", "dirtyHeight");
                List imageData = null;
                // Pixel data comes from the "data" array of a JSON object or the "data" list of a
                // plain map; positional args have no data and end in the empty-pixels log.
                if (args instanceof JSONObject) {
                    imageData = ((JSONObject) args).getJSONArray("data");
                } else if (args instanceof Map) {
                    Map map = ((Map) args);
                    if (map.get("data") instanceof List) {
                        imageData = (List) map.get("data");
                    }
                }

                byte[] pixels = null;

                if (imageData != null) {
                    // patch data-actual-type
                    pixels = new byte[imageData.size()];
                    // Each element is coerced to one byte: a Character or the first char of a
                    // String is cast, an Integer keeps its low 8 bits (300 becomes 44), and any
                    // other type becomes 0.
                    for (int i = 0; i < imageData.size(); i++) {
                        if (imageData.get(i) instanceof Character) {
                            char c = (Character) imageData.get(i);
                            pixels[i] = (byte) (c);
                        } else if (imageData.get(i) instanceof String) {
                            char c = ((String) imageData.get(i)).charAt(0);
                            pixels[i] = (byte) (c);
                        } else if (imageData.get(i) instanceof Integer) {
                            pixels[i] = Integer.valueOf((Integer) imageData.get(i)).byteValue();
                        } else {
                            pixels[i] = 0;
                        }


                    }
                }

                if (pixels != null) {
                    int left = asInt(extractedArgs[0]);
                    int top = asInt(extractedArgs[1]);
                    int width = asInt(extractedArgs[2]);
                    int height = asInt(extractedArgs[3]);
                    int dirtyX = asInt(extractedArgs[4]);
                    int dirtyY = asInt(extractedArgs[5]);
                    int dirtyWidth = asInt(extractedArgs[6]);
                    int dirtyHeight = asInt(extractedArgs[7]);
                    // A dirty size of 0 or less defaults to the full image size.
                    if (dirtyWidth <= 0) {
                        dirtyWidth = width;
                    }
                    if (dirtyHeight <= 0) {
                        dirtyHeight = height;
                    }

                    // The long multiplication keeps large sizes from overflowing int; for example
                    // 40000 × 40000 × 4 exceeds the int range. The buffer must hold at least width
                    // × height × 4 bytes.
                    if (width <= 0 || height <= 0 || (long) width * height * 4 > pixels.length) {
                        CanvasLog.info(TAG, "putImageData fail: size does not match pixels");
                    } else {
                        // A negative dirty origin is moved to 0 and shrinks the size by the same
                        // amount: dirtyX -10 with dirtyWidth 50 becomes dirtyX 0 and dirtyWidth
                        // 40.
                        if (dirtyX < 0) {
                            dirtyWidth += dirtyX;
                            dirtyX = 0;
                        }
                        if (dirtyY < 0) {
                            dirtyHeight += dirtyY;
                            dirtyY = 0;
                        }
                        // The dirty rectangle is then clipped to the image: width 100, dirtyX 80
                        // and dirtyWidth 50 gives dirtyWidth 20.
                        if ((long) dirtyX + dirtyWidth > width) {
                            dirtyWidth = width - dirtyX;
                        }
                        if ((long) dirtyY + dirtyHeight > height) {
                            dirtyHeight = height - dirtyY;
                        }

                        // Nothing is drawn or swapped when clipping leaves an empty region.
                        if (dirtyWidth > 0 && dirtyHeight > 0) {
                            // Construct image-data
                            GImageData gImageData = new GImageData();
                            gImageData.pixels = pixels;
                            gImageData.width = width;
                            gImageData.height = height;

                            // Invoke api
                            canvas2DContext.putImageData(gImageData, left, top,
                                    dirtyX, dirtyY, dirtyWidth, dirtyHeight);
                            // putImageData swaps the buffer on its own, since it can run outside a
                            // draw list.
                            swapBuffers();
                        }
                    }
                } else {
                    CanvasLog.info(TAG, "putImageData fail: pixels is empty");
                }


                return null;
            }
            case 26: {
                Object[] args2 = extractArgs(args, "", "", "width", "height",
                        "destWidth", "destHeight", "fileType", "quality");
                // Returns the encoded image bytes, or null when reading or compressing fails.
                return encodeImageForType(args2, args, "toTempFilePath");

            }
            case 27: {
                // Three args draw the image at dx, dy; five add the destination size; nine give
                // the full source and destination rectangles. Any other count draws nothing, and
                // the shorter forms pass zeros for the source rectangle.
                if (typedArrayLength == 3) {
                    Object[] extractedArgs = extractArgs(args, "", "", "");
                    drawImageWithCallback(extractedArgs[0], 0, 0, 0, 0,
                            asFloat(extractedArgs[1]), asFloat(extractedArgs[2]),
                            0, 0);
                } else if (typedArrayLength == 5) {
                    Object[] extractedArgs = extractArgs(args, "imageResource", "", "", "dWidth", "dHeight");
                    drawImageWithCallback(extractedArgs[0], 0, 0, 0, 0,
                            asFloat(extractedArgs[1]), asFloat(extractedArgs[2]),
                            asFloat(extractedArgs[3]), asFloat(extractedArgs[4]));
                } else if (typedArrayLength == 9) {
                    Object[] extractedArgs = extractArgs(args, "imageResource", "", "", "sWidth", "sHeight",
                            "", "", "dWidth", "dHeight");
                    drawImageWithCallback(extractedArgs[0],
                            asFloat(extractedArgs[1]), asFloat(extractedArgs[2]),
                            asFloat(extractedArgs[3]), asFloat(extractedArgs[4]),
                            asFloat(extractedArgs[5]), asFloat(extractedArgs[6]),
                            asFloat(extractedArgs[7]), asFloat(extractedArgs[8]));
                }
                return null;
            }
            case 28:
                canvas2DContext.save();
                return null;
            case 29:
                canvas2DContext.restore();
                return null;
            case 30:
                // The gradient and pattern actions need the raw item object for callId and color
                // stops.
                createLinearGradient(args, jsonObject);
                return null;
            case 31:
                createRadialGradient(args, jsonObject);
                return null;
            case 32:
                createPattern(args, jsonObject);
                return null;
            case 33: {
                Object[] extractedArgs = extractArgs(args, "lineDashes");
                // Dash lengths must arrive as a JSONArray; an empty array leaves the current dash
                // pattern unchanged.
                if (extractedArgs[0] instanceof JSONArray) {
                    JSONArray lineDashes = (JSONArray) extractedArgs[0];
                    if (lineDashes.size() > 0) {
                        float[] px = new float[lineDashes.size()];
                        for (int i = 0; i < lineDashes.size(); i++) {
                            px[i] = asFloat(lineDashes.get(i));
                        }
                        canvas2DContext.setLineDash(px);
                    }
                }
                return null;
            }
            case 34: {
                // Only a JSONArray of URLs is used; the result callback fires once the whole batch
                // is back.
                Object[] extractedArgs = extractArgs(args, "urls");
                List urls = null;
                if (extractedArgs[0] instanceof JSONArray) {
                    urls = (List) extractedArgs[0];
                }
                loadImages(urls, resultCallback);
                return null;
            }
            case 35: {
                // Same 3, 5 and 9 argument forms as drawImage, but the first argument is the
                // source canvas name.
                if (typedArrayLength == 3) {
                    Object[] extractedArgs = extractArgs(args, "", "", "");
                    drawCanvasLayer(asString(extractedArgs[0]),
                            0, 0, 0, 0,
                            asFloat(extractedArgs[1]), asFloat(extractedArgs[2]), 0, 0);
                } else if (typedArrayLength == 5) {
                    Object[] extractedArgs = extractArgs(args, "", "", "", "dWidth", "dHeight");
                    drawCanvasLayer(asString(extractedArgs[0]),
                            0, 0, 0, 0,
                            asFloat(extractedArgs[1]), asFloat(extractedArgs[2]), asFloat(extractedArgs[3]), asFloat(extractedArgs[4]));
                } else if (typedArrayLength == 9) {
                    Object[] extractedArgs = extractArgs(args, "", "", "", "sWidth", "sHeight",
                            "", "", "dWidth", "dHeight");
                    drawCanvasLayer(asString(extractedArgs[0]),
                            asFloat(extractedArgs[1]), asFloat(extractedArgs[2]), asFloat(extractedArgs[3]), asFloat(extractedArgs[4]),
                            asFloat(extractedArgs[5]), asFloat(extractedArgs[6]), asFloat(extractedArgs[7]), asFloat(extractedArgs[8]));
                }
                return null;
            }
            case 36: {
                return toDataUrl(args);
            }
            default:
                break;
        }
        return null;
    }

    /**
     * Starts loading the given URLs and, once all results are back and removed from
     * loadingImageUrls, reports them as a JSONArray to the callback.
     */
    private void loadImages(List<String> urls, final CanvasBackend.ResultCallback resultCallback) {
        loadImagesAsync(urls, loadingImageUrls, new ImageLoader.ImageBatchLoadCallback() {
            @Override
            public void onLoadComplete(List<LoadResult> results) {
                CanvasLog.info(TAG, "loadImageAPI onLoadComplete:" + Thread.currentThread().toString());
                JSONArray result = CanvasUtils.toJSONArray(results);
                resultCallback.onResult(result);
            }
        });
    }

    /**
     * Treats imageData as ARGB_8888 pixels of the given size, scales them to the destination size
     * with filtering, and compresses them. Quality 0 to 1 maps to 0 to 100 (0.8 gives 80), "png"
     * selects PNG and any other type JPEG; Android ignores the quality value for PNG.
     */
    private byte[] compressImageData(byte[] imageData, int width, int height, int destWidth, int destHeight, String fileType, float quality) {
        byte[] result = null;
        if (imageData != null && imageData.length > 0) {
            Bitmap src = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // copyPixelsFromBuffer throws when the buffer holds fewer than width × height × 4
            // bytes.
            src.copyPixelsFromBuffer(ByteBuffer.wrap(imageData));
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            int qualityValue = (int) (quality * 100);
            Bitmap.CompressFormat compressFormat;
            if (TextUtils.equals(fileType.toLowerCase(), "png")) {
                compressFormat = Bitmap.CompressFormat.PNG;
            } else {
                compressFormat = Bitmap.CompressFormat.JPEG;
            }
            Bitmap dest = Bitmap.createScaledBitmap(src, destWidth, destHeight, true);
            dest.compress(compressFormat, qualityValue, os);
            result = os.toByteArray();
        } else {
            CanvasLog.info(TAG, "compressImageData: bytes is empty");
        }
        return result;
    }

    /**
     * Builds a linear gradient and stores it under the item's callId; without a callId nothing is
     * created. A later gradient with the same id replaces the earlier one.
     */
    private void createLinearGradient(Object args, JSONObject jsonObject) {
        String callId = jsonObject.getString("callId");
        if (TextUtils.isEmpty(callId)) {
            return;
        }
        Object[] extractedArgs = extractArgs(args, "", "", "", "");
        float xStart = asFloat(extractedArgs[0]);
        float yStart = asFloat(extractedArgs[1]);
        float xEnd = asFloat(extractedArgs[2]);
        float yEnd = asFloat(extractedArgs[3]);

        GLinearGradient gradient = new GLinearGradient(xStart, yStart, xEnd, yEnd);
        addColorStops(gradient, jsonObject);
        namedResults.put(callId, gradient);
    }

    /**
     * Same as the linear case, with two circles, each given as center x, center y and radius.
     */
    private void createRadialGradient(Object args, JSONObject jsonObject) {
        String callId = jsonObject.getString("callId");
        if (TextUtils.isEmpty(callId)) {
            return;
        }
        Object[] extractedArgs = extractArgs(args, "", "", "", "", "", "");
        float centerX1 = asFloat(extractedArgs[0]);
        float centerY1 = asFloat(extractedArgs[1]);
        float radius1 = asFloat(extractedArgs[2]);

        float centerX2 = asFloat(extractedArgs[3]);
        float centerY2 = asFloat(extractedArgs[4]);
        float radius2 = asFloat(extractedArgs[5]);

        GRadialGradient gradient = new GRadialGradient(centerX1, centerY1, radius1,
                centerX2, centerY2, radius2);
        addColorStops(gradient, jsonObject);
        namedResults.put(callId, gradient);
    }

    /**
     * The pattern is created only if its image is already in the cache, since loadImage looks it
     * up synchronously; on a miss nothing is stored, and a later fillStyle that names this callId
     * logs "not found".
     */
    private void createPattern(Object args, JSONObject jsonObject) {
        final String callId = jsonObject.getString("callId");
        if (TextUtils.isEmpty(callId)) {
            return;
        }
        Object[] extractedArgs = extractArgs(args, "tempPath", "mode");
        Object tempPath = extractedArgs[0];
        final String repeatMode = asString(extractedArgs[1]);
        loadImage(tempPath, new ImageCallback() {
            @Override
            public void onSuccess(Object couldUsedData, CacheEntry entry) {
                GPattern gPattern = new GPattern(entry.image, repeatMode);
                namedResults.put(callId, gPattern);
            }

            @Override
            public void onFail(Object couldUsedData) {
            }
        });
    }

    /**
     * Applies each "addColorStop" entry of the item's "nested" array, reading a float position and
     * a color string; entries with any other action are skipped.
     */
    private void addColorStops(Object gradient, JSONObject jsonObject) {
        JSONArray nested = jsonObject.getJSONArray("nested");
        for (int i = 0; i < nested.size(); i++) {
            JSONObject colorStop = nested.getJSONObject(i);
            if (TextUtils.equals("addColorStop", colorStop.getString("action"))) {
                Object[] extractedArgs = extractArgs(colorStop.getJSONArray("args"), "pos", "color");
                if (gradient instanceof GLinearGradient) {
                    ((GLinearGradient) gradient).addColorStop(asFloat(extractedArgs[0]), asString(extractedArgs[1]));
                } else if (gradient instanceof GRadialGradient) {
                    ((GRadialGradient) gradient).addColorStop(asFloat(extractedArgs[0]), asString(extractedArgs[1]));
                }
            }
        }
    }

    /**
     * Applies one context property. String-valued properties are skipped when empty or "null" in
     * any case, and non-string values count as empty for them. Numeric properties go through
     * asFloat, except shadowBlur, which uses asInt. Unknown names are ignored, and any exception,
     * including a null name in the switch, is logged.
     */
    private void setContextProperty(String property, Object value) {
        try {
            String stringValue = "";
            if (value instanceof String) {
                stringValue = (String) value;
            }
            switch (property) {
                case "font": {
                    if (!isNullString(stringValue)) {
                        canvas2DContext.setFont(stringValue);
                    }
                    break;
                }
                case "fillStyle":
                    setFillStyleValue(value);
                    break;
                case "strokeStyle":
                    setStrokeStyleValue(value);
                    break;
                case "lineWidth": {
                    canvas2DContext.setLineWidth(asFloat(value));
                    break;
                }
                case "lineCap": {
                    if (!isNullString(stringValue)) {
                        canvas2DContext.setLineCap(stringValue);
                    }
                    break;
                }
                case "lineJoin": {
                    if (!isNullString(stringValue)) {
                        canvas2DContext.setLineJoin(stringValue);
                    }
                    break;
                }
                case "miterLimit": {
                    canvas2DContext.setMiterLimit(asFloat(value));
                    break;
                }
                case "textAlign": {
                    if (!isNullString(stringValue)) {
                        canvas2DContext.setTextAlign(stringValue);
                    }
                    break;
                }
                case "textBaseline": {
                    if (!isNullString(stringValue)) {
                        canvas2DContext.setTextBaseline(stringValue);
                    }
                    break;
                }
                case "globalAlpha": {
                    canvas2DContext.setGlobalAlpha(asFloat(value));
                    break;
                }
                case "globalCompositeOperation": {
                    if (!isNullString(stringValue)) {
                        canvas2DContext.setGlobalCompositeOperation(stringValue);
                    }
                    break;
                }
                case "shadowColor": {
                    if (!isNullString(stringValue)) {
                        canvas2DContext.setShadowColor(stringValue);
                    }
                    break;
                }
                case "shadowBlur": {
                    canvas2DContext.setShadowBlur(asInt(value));
                    break;
                }
                case "shadowOffsetX": {
                    canvas2DContext.setShadowOffsetX(asFloat(value));
                    break;
                }
                case "shadowOffsetY": {
                    canvas2DContext.setShadowOffsetY(asFloat(value));
                    break;
                }
                case "lineDashOffset": {
                    canvas2DContext.setLineDashOffset(asFloat(value));
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            CanvasLog.infoError(TAG, e);
        }
    }

    /**
     * Asks the active view to present the drawn frame.
     */
    private void swapBuffers() {
        if (offScreen) {
            offScreenCanvasView.requestSwapBuffer();
        } else {
            canvasView.requestSwapBuffer();
        }
    }

    /**
     * A JSON value names a stored gradient or pattern by "$callId"; a string value is a color and
     * is used only when it is 1 to 64 characters long, so a 65-character string is logged and
     * ignored. Other value types are ignored.
     */
    private void setFillStyleValue(Object value) {
        if (value instanceof JSONObject) {
            JSONObject gradientValue = (JSONObject) value;
            String callId = gradientValue.getString("$callId");
            if (TextUtils.isEmpty(callId)) {
                CanvasLog.info(TAG, "invalid setFillStyle: nest callId isEmpty");
            } else {
                Object gradient = namedResults.get(callId);
                if (gradient != null) {
                    if (gradient instanceof GLinearGradient) {
                        canvas2DContext.setFillStyle((GLinearGradient) gradient);
                    } else if (gradient instanceof GRadialGradient) {
                        canvas2DContext.setFillStyle((GRadialGradient) gradient);
                    } else if (gradient instanceof GPattern) {
                        canvas2DContext.setFillStyle((GPattern) gradient);
                    }
                } else {
                    CanvasLog.info(TAG, "invalid setFillStyle: callId=" + callId + " not found");
                }
            }
        } else if (value instanceof String) {
            String style = (String) value;
            if (!TextUtils.isEmpty(style)) {
                if (style.length() <= 64) {
                    canvas2DContext.setFillStyle(style);
                } else {
                    CanvasLog.info(TAG, "invalid setFillStyle:" + style);
                }
            }
        }
    }

    /**
     * Same rules as setFillStyleValue, except that a missing or unknown callId is ignored without
     * a log entry.
     */
    private void setStrokeStyleValue(Object value) {
        if (value instanceof JSONObject) {
            JSONObject gradientValue = (JSONObject) value;
            String callId = gradientValue.getString("$callId");
            Object gradient = namedResults.get(callId);
            if (gradient != null) {
                if (gradient instanceof GLinearGradient) {
                    canvas2DContext.setStrokeStyle((GLinearGradient) gradient);
                } else if (gradient instanceof GRadialGradient) {
                    canvas2DContext.setStrokeStyle((GRadialGradient) gradient);
                } else if (gradient instanceof GPattern) {
                    canvas2DContext.setStrokeStyle((GPattern) gradient);
                }
            }
        } else if (value instanceof String) {
            String style = (String) value;
            if (!TextUtils.isEmpty(style)) {
                if (style.length() <= 64) {
                    canvas2DContext.setStrokeStyle(style);
                } else {
                    CanvasLog.info(TAG, "invalid setStrokeStyle:" + style);
                }
            }
        }
    }

    private void fillRectangle(int x, int y, int width, int height) {
        canvas2DContext.fillRect(x, y, width, height);
    }

    private void clearRectangle(int x, int y, int width, int height) {
        canvas2DContext.clearRect(x, y, width, height);
    }

    private void addRectPath(int x, int y, int width, int height) {
        canvas2DContext.rect(x, y, width, height);
    }

    /**
     * Draws only if the image is already cached; loadImage answers synchronously, so the draw
     * happens before this method returns, or not at all.
     */
    private void drawImageWithCallback(Object params, final float sx, final float sy, final float sw, final float sh,
                                       final float dx, final float dy, final float dw, final float dh) {
        loadImage(params, new ImageCallback() {
            @Override
            public void onSuccess(Object couldUsedData, CacheEntry entry) {
                drawLoadedImage(entry, sx, sy, sw, sh, dx, dy, dw, dh);
            }

            @Override
            public void onFail(Object couldUsedData) {
            }
        });
    }

    /**
     * The float arguments reach the context in the order source x, y, width, height, then
     * destination x, y, width, height.
     */
    private void drawCanvasLayer(String srcCanvasName, float... args) {
        canvas2DContext.drawCanvas(srcCanvasName, args);
    }

    /**
     * Encodes the canvas region as in toTempFilePath and wraps the bytes in a data URL. The map
     * always holds "base64", which stays empty on failure, and "format", which holds the same type
     * text used in the data-URL prefix.
     */
    private Map<String, Object> toDataUrl(Object args) {
        StringBuilder result = new StringBuilder();
        String resultBase64 = "";
        String fileType = "";

        Object[] args2 = extractArgs(args, "", "", "width", "height",
                "destWidth", "destHeight", "fileType", "quality");
        String realFileType = args2.length >= 7 ? asString(args2[6]) : "";
        realFileType = normalizeFileType(realFileType);

        byte[] imageBytes = encodeImageForType(args2, args, "toDataURL");
        if (imageBytes != null && imageBytes.length > 0) {
            if (TextUtils.equals(realFileType, "png")) {
                fileType = "";
            } else if (TextUtils.equals(realFileType, "jpg")) {
                fileType = "";
            }
            result.append("data:").append(fileType).append(";base64,");
            String base64Result = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
            if (!TextUtils.isEmpty(base64Result)) {
                resultBase64 = result.append(base64Result).toString();
            } else {
                CanvasLog.info(TAG, "handleToDataUrl toBase64 fail");
            }
        }
        Map<String, Object> imgInfo = new HashMap<>();
        imgInfo.put("base64", resultBase64);
        imgInfo.put("format", fileType);
        return imgInfo;
    }

    /**
     * Reads a canvas region and compresses it. A missing or non-positive width or height means "to
     * the edge of the canvas": on a 375 dp wide canvas, x 75 with width 0 reads 300. The
     * destination size defaults to the region size, the type goes through normalizeFileType, and
     * quality defaults to 1.
     */
    private byte[] encodeImageForType(Object[] args2, Object args, String tag) {
        byte[] bytes = null;
        int x = 0;
        int y = 0;
        // The length checks let short arg arrays fall back to the defaults instead of reading past
        // the end.
        if (args2.length >= 2) {
            x = asInt(args2[0]);
            y = asInt(args2[1]);
        }
        int width = 0;
        int height = 0;
        if (args2.length >= 4) {
            width = asInt(args2[2]);
            height = asInt(args2[3]);
        }
        if (width <= 0) {
            width = getWidthInDp() - x;
        }
        if (height <= 0) {
            height = getHeightInDp() - y;
        }
        GImageData gImageData = canvas2DContext.getImageData(x, y, width, height);
        if (gImageData != null && gImageData.pixels != null) {
            CanvasLog.info(TAG, "getImageBytes result bytes len=" + gImageData.pixels.length);
            byte[] imageBytes = gImageData.pixels;
            int destWidth = 0;
            int destHeight = 0;
            if (args2.length >= 6) {
                destWidth = asInt(args2[4]);
                destHeight = asInt(args2[5]);
            }
            if (destWidth <= 0) {
                destWidth = width;
            }
            if (destHeight <= 0) {
                destHeight = height;
            }
            String fileType = args2.length >= 7 ? asString(args2[6]) : "";
            fileType = normalizeFileType(fileType);
            float quality = args2.length >= 8 ? asFloatWithDefault(args2[7], 1) : 1;
            bytes = compressImageData(imageBytes, width, height, destWidth, destHeight, fileType, quality);
            if (bytes == null) {
                CanvasLog.info(TAG, "getImageBytesForFileType.compress fail: " + tag);
            }
        } else {
            CanvasLog.info(TAG, "getImageBytesForFileType.getImageData fail: " + tag);
        }
        return bytes;
    }

    private void drawLoadedImage(CacheEntry entry, float sx, float sy, float sw, float sh, float dx, float dy, float dw, float dh) {
        canvas2DContext.drawImage(entry.image, 0, 0, sx, sy, sw, sh, dx, dy, dw, dh);
    }

    /**
     * Keeps only the exact strings "jpg" and "png"; anything else, such as "JPG" or "jpeg", and an
     * empty value all become "png".
     */
    private String normalizeFileType(String fileType) {
        if (TextUtils.isEmpty(fileType)) {
            fileType = "png";
        } else if (!TextUtils.equals("jpg", fileType)
                && !TextUtils.equals("png", fileType)) {
            fileType = "png";
        }
        return fileType;
    }

    // Returns true if images are loading and the task waits for them
    private boolean runWhenImagesLoaded(DrawCommand command, final Runnable task) {
        // Only "draw" commands are scanned for image URLs. Returns true when the task is deferred:
        // either this command started a new load batch, whose completion runs the task, or an
        // earlier batch is still loading and nothing is scheduled here.
        List<String> newlyFoundImageUrls = TextUtils.equals(command.action, "draw") ? findImageUrls(command, loadingImageUrls) : null;
        if (newlyFoundImageUrls != null && newlyFoundImageUrls.size() > 0) {
            CanvasLog.info(TAG, "loadImage startBatchLoadImageAsync");
            loadImagesAsync(newlyFoundImageUrls, loadingImageUrls, new ImageLoader.ImageBatchLoadCallback() {
                @Override
                public void onLoadComplete(List<LoadResult> results) {
                    task.run();
                }
            });
            return true;
        } else if (loadingImageUrls.size() > 0) {
            CanvasLog.info(TAG, "loadImage is loading, wait finished!");
            return true;
        } else {
            task.run();
            return false;
        }
    }

    /**
     * Collects drawImage and createPattern URLs from a JSON-array draw list that are not cached,
     * not already loading and not already in this batch; returns null when there are none.
     * String-protocol commands are never scanned.
     */
    private List<String> findImageUrls(DrawCommand drawCommand, List<String> loadingList) {
        List<String> newlyFoundImageUrls = null;
        if (drawCommand.data instanceof JSONArray) {
            JSONArray list = (JSONArray) drawCommand.data;
            for (int i = 0; i < list.size(); i++) {
                Object item = list.get(i);
                if (item instanceof JSONObject) {
                    JSONObject itemObject = (JSONObject) item;
                    String action = "";
                    if (itemObject.containsKey("action")) {
                        action = itemObject.getString("action");
                    }
                    String curUrl = getImageUrl(action, itemObject.get("args"));
                    if (!TextUtils.isEmpty(curUrl)) {
                        if (findImage(curUrl) == null
                                && loadingList.indexOf(curUrl) < 0
                                && (newlyFoundImageUrls == null || newlyFoundImageUrls.indexOf(curUrl) < 0)) {
                            if (newlyFoundImageUrls == null) {
                                newlyFoundImageUrls = new ArrayList<>();
                            }
                            newlyFoundImageUrls.add(curUrl);
                        }
                    }

                }
            }
        }
        return newlyFoundImageUrls;
    }

    /**
     * Returns the "url" argument of drawImage or createPattern when it is a String that
     * CanvasUtils does not exclude from preloading; otherwise returns "".
     */
    private String getImageUrl(String action, Object value) {
        String result = "";
        if (TextUtils.equals("drawImage", action)
                || TextUtils.equals("createPattern", action)) {
            Object[] args = extractArgs(value, "url");
            if (args.length > 0 && args[0] instanceof String) {
                result = asString(args[0]);
                if (CanvasUtils.shouldSkipPreload(result)) {
                    result = "";
                }
            }
        }
        return result;
    }

    /**
     * The URLs are marked as loading before the request starts, so draw commands that arrive
     * meanwhile wait. Each returned result's URL is removed before the caller's callback runs.
     */
    private void loadImagesAsync(List<String> imageUrls, final List<String> loadingList,
                                 final ImageLoader.ImageBatchLoadCallback task) {
        loadingList.addAll(imageUrls);
        imageLoader.loadImages(buildCacheKey(), imageUrls, new ImageLoader.ImageBatchLoadCallback() {
            @Override
            public void onLoadComplete(List<LoadResult> results) {
                for (LoadResult result : results) {
                    loadingList.remove(result.url);
                }
                task.onLoadComplete(results);
            }
        });
    }

    /**
     * An off-screen view counts as always ready; an on-screen one needs an attached view that
     * reports ready.
     */
    private boolean isCanvasReady() {
        if (offScreen) {
            return true;
        } else {
            return canvasView != null && canvasView.isReady();
        }
    }

    /**
     * The dp size getters return 0 when the active view is missing; callers such as clearRect and
     * buildFrame treat 0 as "unknown".
     */
    public int getWidthInDp() {
        if (offScreen) {
            return offScreenCanvasView == null ? 0 : offScreenCanvasView.getCanvasWidthInDp();
        } else {
            return canvasView == null ? 0 : canvasView.getCanvasWidthInDp();
        }
    }

    public int getHeightInDp() {
        if (offScreen) {
            return offScreenCanvasView == null ? 0 : offScreenCanvasView.getCanvasHeightInDp();
        } else {
            return canvasView == null ? 0 : canvasView.getCanvasHeightInDp();
        }
    }

    public int getWidthPx() {
        if (offScreen) {
            return offScreenCanvasView == null ? 0 : offScreenCanvasView.getCanvasWidth();
        } else {
            return canvasView == null ? 0 : canvasView.getCanvasWidth();
        }
    }

    public int getHeightPx() {
        if (offScreen) {
            return offScreenCanvasView == null ? 0 : offScreenCanvasView.getCanvasHeight();
        } else {
            return canvasView == null ? 0 : canvasView.getCanvasHeight();
        }
    }

    /**
     * Measured sizes exist only on screen; off-screen returns 0. The on-screen path needs an
     * attached canvasView.
     */
    public int getMeasuredWidthInDp() {
        int result = 0;
        if (!offScreen) {
            result = CanvasUtils.pxToDp(canvasView.getContext(), canvasView.getMeasuredWidth());
        }
        return result;
    }

    public int getMeasuredHeightInDp() {
        int result = 0;
        if (!offScreen) {
            result = CanvasUtils.pxToDp(canvasView.getContext(), canvasView.getMeasuredHeight());
        }
        return result;
    }

    /**
     * Key for this instance's image-cache entries, canvasId plus this object's hash code (for
     * example "c1_12345"), so two backends with the same canvasId keep separate entries.
     */
    private String buildCacheKey() {
        return canvasId + "_" + String.valueOf(this.hashCode());
    }

    /**
     * Page-scoped cache key when the loader has a page; otherwise the bare canvasId.
     */
    private String getPageCacheKey() {
        if (imageLoader != null) {
            Page page = imageLoader.getPage();
            if (page != null) {
                return CanvasUtils.buildPageCacheKey(canvasId, page);
            }
        }
        return canvasId;
    }

    /**
     * Result of a synchronous cache lookup made by loadImage.
     */
    private interface ImageCallback {
        void onSuccess(Object couldUsedData, CacheEntry entry);

        void onFail(Object couldUsedData);
    }

    /**
     * Calls exactly one of the callback's methods before returning, and also returns the entry,
     * which is null on a miss.
     */
    private CacheEntry loadImage(Object src, final ImageCallback callback) {
        final CacheEntry image = findImage(src);
        if (image != null) {
            callback.onSuccess(src, image);
        } else {
            callback.onFail(src);
        }
        return image;
    }

    // find the loaded image by 'source', return the image if found or null
    private CacheEntry findImage(Object src) {
        CacheEntry cacheEntry = imageLoader.getFromCache(buildCacheKey(), src);
        if (cacheEntry == null) {
            cacheEntry = imageLoader.getFromCache(getPageCacheKey(), src);
        }
        return cacheEntry;
    }

    /**
     * The scratch array grows to twice the number of names when it is too small; the longest name
     * list here has nine names, so the initial 24 slots cover it.
     */
    private Object[] extractArgs(Object args, String... names) {
        if (argsPool.length < names.length) {
            argsPool = null;
            argsPool = new Object[names.length * 2];
        }
        return CanvasUtils.extractArgs(argsPool, args, names);
    }

    private String asString(Object o) {
        return CanvasUtils.asString(o);
    }

    private int asInt(Object o) {
        return CanvasUtils.asInt(o);
    }

    /**
     * Missing or unconvertible values become 0.
     */
    private float asFloat(Object o) {
        return asFloatWithDefault(o, 0f);
    }

    private float asFloatWithDefault(Object o, float defaultV) {
        return CanvasUtils.asFloat(o, defaultV);
    }

    /**
     * True for empty text and for "null" in any letter case, such as "NULL".
     */
    private boolean isNullString(String value) {
        return TextUtils.isEmpty(value) || TextUtils.equals("null", value.toLowerCase());
    }
}
