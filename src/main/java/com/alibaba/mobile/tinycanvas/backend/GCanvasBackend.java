/*
 * Runs canvas calls against a GCanvas object and its 2D context. submit sends draw calls to
 * handleDrawCall, which prefixes non-reserve command strings with a clear of the whole canvas,
 * then executes them with a buffer swap and notifies the listener before and after. Every other
 * call goes through executeCommand to runDrawSubAction, and its result is handed to the call's
 * callback. The sub-actions measure text, read or write pixels, and export the canvas as
 * compressed image bytes or a base64 data URL. A shared argument pool and a shared command builder
 * are reused across calls, and trace utilities record failures.
 */
package com.alibaba.mobile.tinycanvas.backend;

import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobile.canvas.misc.CanvasUtil;
import com.alibaba.mobile.tinycanvas.util.TinyCanvasUtil;
import com.alibaba.mobile.tinycanvas.util.TinyLogUtils;
import com.alibaba.mobile.tinycanvas.util.TinyTraceUtil;
import com.taobao.gcanvas.view.GCanvas2DContext;
import com.taobao.gcanvas.view.GCanvasObject;
import com.taobao.gcanvas.view.GImageData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GCanvasBackend extends CanvasBackend {
    /**
     * Counts executed draw flushes; it is only read by the log line in dispose.
     */
    private int frameCount;
    private View view;
    private GCanvasObject canvasObject;
    private GCanvas2DContext context2D;
    private Listener listener;
    /**
     * Maps each supported sub-action name to the integer key that runDrawSubAction switches on; a
     * name missing here is rejected before the switch.
     */
    private Map<String, Integer> subActions;
    /**
     * Reused for every non-reserve draw; prepareCommands empties it before each build, so a
     * returned string never carries an earlier frame.
     */
    private StringBuilder commandBuilder;
    /**
     * Reusable array handed to TinyCanvasUtil.parseParams by extractArgs; it starts at 24 slots,
     * well above the eight keys the largest sub-action asks for.
     */
    private Object[] argsPool;
    private String traceId;
    private String traceName;
    private boolean traceEnabled;

    /**
     * Notified around each executed draw flush with the exact string sent to the canvas and
     * whether it was a reserve draw.
     */
    public interface Listener {
        void onFlushCommandsStart(String cmd, boolean isReserve);

        void onFlushCommandsEnd(String cmd, boolean isReserve);
    }

    /**
     * getCanvas2DContext is called at once, so params.canvasObject must not be null, even though
     * later methods guard against a null canvas object.
     */
    public GCanvasBackend(GCanvasBackendParams params) {
        this.view = params.view;
        this.traceId = params.traceId;
        this.traceName = params.traceName;
        this.traceEnabled = params.traceEnabled;

        argsPool = new Object[24];
        subActions = new HashMap<>();
        subActions.put("measureText", 23);
        subActions.put("getImageData", 24);
        subActions.put("putImageData", 25);
        subActions.put("toTempFilePath", 26);
        subActions.put("toDataURL", 36);


        commandBuilder = new StringBuilder();
        canvasObject = params.canvasObject;
        context2D = canvasObject.getCanvas2DContext();
    }

    /**
     * Converts the call to a CanvasCommand and always executes it, but for the loadImage action
     * the result is not passed to the callback.
     */
    private void runCallback(CanvasCall call) {
        CanvasCommand command = CanvasCall.toCommand(call);
        Object ret = executeCommand(command);
        boolean skipCallback = TextUtils.equals("loadImage", call.action);
        if (null != call.callback) {
            if (!skipCallback) {
                call.callback.onResult(ret);
            }
        }
    }

    private void dispatch(CanvasCall call) {
        if (CanvasCall.isDraw(call)) {
            handleDrawCall(call);
        } else {
            runCallback(call);
        }
    }

    private void releaseCanvas() {
        if (null != canvasObject) {
            canvasObject.destroy();
        }
    }

    private void swapBuffer() {
        canvasObject.swapBuffer();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Both dimension setters do nothing when no canvas object is set.
     */
    public void setDimension(int width, int height) {
        if (null != canvasObject) {
            canvasObject.setCanvasDimension(width, height);
        }
    }

    /**
     * Both view size getters return 0 without a view; otherwise they pass the measured size
     * through TinyCanvasUtil.dpToPx.
     */
    public int getViewHeight() {
        if (view != null) {
            int height = view.getMeasuredHeight();
            return TinyCanvasUtil.dpToPx(view.getContext(), height);
        }
        return 0;
    }

    public int getViewWidth() {
        if (view != null) {
            int width = view.getMeasuredWidth();
            return TinyCanvasUtil.dpToPx(view.getContext(), width);
        }
        return 0;
    }

    public void dispose() {
        TinyLogUtils.logInfo("GCanvasBackend dispose, render frames:" + frameCount);
        if (null != commandBuilder) {
            commandBuilder.setLength(0);
        }
        releaseCanvas();
    }

    /**
     * A draw call always ends with callback.onResult(null), whether its command was executed,
     * skipped or rejected. Only string commands under protocol version 1 are flushed. An Integer
     * command passes the type check but is then ignored, and any other version is logged and
     * traced.
     */
    private void handleDrawCall(CanvasCall call) {
        boolean isReserve = CanvasCall.isReserve(call);
        if (call.command instanceof String || call.command instanceof Integer) {
            String protocolVersion = CanvasCall.getProtocolVersion(call);
            // A missing or empty protocolVersion is treated as version 1.
            if (TextUtils.isEmpty(protocolVersion)) {
                protocolVersion = "1";
            }
            if (TextUtils.equals(protocolVersion, "1")) {
                if (call.command instanceof String) {
                    String command = (String) call.command;
                    flushCommands(command, isReserve);
                }
            } else {
                TinyLogUtils.logWarn(String.format("协议版本%s高于客户端支持版本1", protocolVersion));
                TinyTraceUtil.traceVersion(traceName, traceId, protocolVersion, traceEnabled);
            }
        } else {
            TinyLogUtils.logWarn(String.format("json Canvas Commands not support %s", call));
        }
        if (call.callback != null) {
            call.callback.onResult(null);
        }

    }

    public GCanvasObject getCanvasObject() {
        return canvasObject;
    }

    /**
     * Reserve draws run the command as given, so earlier canvas content stays; other draws get a
     * clear of the whole canvas prepended. frameCount only grows when a non-empty string was
     * executed.
     */
    private void flushCommands(String command, boolean isReserve) {
        String executeCommand = isReserve ? command : prepareCommands(true, command);
        if (!TextUtils.isEmpty(executeCommand)) {
            // Listeners see the final string, including any prepended clear, both before and after
            // execution.
            notifyFlushStart(executeCommand, isReserve);
            canvasObject.execCommandsAndSwap(executeCommand);
            frameCount++;
            notifyFlushEnd(executeCommand, isReserve);
        } else {
            TinyLogUtils.logWarn("compact协议下command为空");
        }
    }

    private void notifyFlushStart(String command, boolean isReserve) {
        if (null != listener) {
            listener.onFlushCommandsStart(command, isReserve);
        }
    }

    private void notifyFlushEnd(String executeCommand, boolean isReserve) {
        if (null != listener) {
            listener.onFlushCommandsEnd(executeCommand, isReserve);
        }
    }

    public void postSetDimension(int width, int height) {
        if (null != canvasObject) {
            canvasObject.postSetCanvasDimension(width, height);
        }
    }

    /**
     * Null calls and calls with an empty action are dropped without any callback.
     */
    public void submit(CanvasCall call) {
        if (null != call) {
            if (!TextUtils.isEmpty(call.action)) {
                dispatch(call);
            }
        }
    }

    /**
     * Options reach runDrawSubAction only when they are a JSONObject; any other options object
     * becomes null.
     */
    public Object executeCommand(CanvasCommand command) {
        JSONObject options = null;
        if (null != command.options) {
            if (command.options instanceof JSONObject) {
                options = (JSONObject) command.options;
            }
        }
        return runDrawSubAction(command.action, command.command, options, command.callback);
    }

    private String prepareCommands(boolean isDraw, String command) {
        if (isDraw) {
            int width = getCanvasWidth();
            int height = getCanvasHeight();
            // A non-positive canvas size, such as the 0 returned when no canvas object is set, is
            // replaced by 99999 in that dimension.
            if (width <= 0) {
                width = 99999;
            }
            if (height <= 0) {
                height = 99999;
            }
            // prepend a full-canvas clear command
            commandBuilder.setLength(0);
            // For a 300 by 150 canvas and command X, the built string is c0,0,300,150;X.
            commandBuilder.append("c0,0,").append(width).append(",").append(height).append(";");
            commandBuilder.append(command);
            return commandBuilder.toString();
        } else {
            executeAction("clearRect", new Object[]{0, 0, 0, 0}, null);
            return "";
        }

    }

    public int getCanvasWidth() {
        if (null != canvasObject) {
            return canvasObject.getCanvasWidth();
        }
        return 0;
    }

    public int getCanvasHeight() {
        if (null != canvasObject) {
            return canvasObject.getCanvasHeight();
        }
        return 0;
    }

    private Object executeAction(String action, Object args, JSONObject options) {
        return runDrawSubAction(action, args, options, null);
    }

    /**
     * Rejects empty or unregistered names with a warning and a trace and returns null; otherwise
     * it switches on the registered key. Arguments may be a Map, a JSONArray or an Object[].
     * extractArgs pulls named values out in the order the keys are given.
     */
    private Object runDrawSubAction(String action, Object argsArr, JSONObject optionsObj, CanvasBackend.Callback callback) {
        if (TextUtils.isEmpty(action) || !subActions.containsKey(action)) {
            TinyLogUtils.logWarn("invalid draw sub action: " + action);
            TinyTraceUtil.traceDrawAction(traceName, traceId, action, traceEnabled);
            return null;
        }
        int argsLength = 0;
        if (null != argsArr) {
            if (argsArr instanceof Map) {
                argsLength = ((Map) argsArr).size();
            } else if (argsArr instanceof JSONArray) {
                argsLength = ((JSONArray) argsArr).size();
            } else {
                argsLength = ((Object[]) argsArr).length;
            }
        }
        Object result;
        int actionType = subActions.get(action);
        switch (actionType) {
            // The font is set between save and restore, so it does not stay on the context for
            // later drawing. Empty text returns 0 without measuring. A non-positive width is
            // logged and traced but is still returned.
            case 23: {
                Object[] args = extractArgs(argsArr, "text", "font");
                context2D.save();
                context2D.setFont(toStringArg(args[1]));
                String textString = toStringArg(args[0]);
                float textWidth = 0.0f;
                if (!TextUtils.isEmpty(textString)) {
                    textWidth = context2D.measureText(textString);
                    if (textWidth <= 0.0f) {
                        TinyLogUtils.logInfo("measureText return 0:" + textWidth + "," + textString);
                        TinyTraceUtil.traceText(traceName, traceId, textString, traceEnabled);
                    }
                }
                result = textWidth;
                context2D.restore();
                context2D.flushCommand();
                return result;
            }
            case 24: {
                Object[] args = extractArgs(argsArr, "x", "y", "width", "height");
                int getX = toIntArg(args[0]);
                int getY = toIntArg(args[1]);
                int getWidth = toIntArg(args[2]);
                int getHeight = toIntArg(args[3]);
                HashMap resultMap = new HashMap();
                int x = getX;
                int y = getY;
                int width = getWidth;
                int height = getHeight;
                // A negative size flips the rectangle so that it starts at the other edge: x 10
                // with width -4 reads from x 6 with width 4.
                if (getWidth < 0) {
                    x = getX + getWidth;
                    width = Math.abs(getWidth);
                }
                if (getHeight < 0) {
                    y = getY + getHeight;
                    height = Math.abs(getHeight);
                }
                // If either side is above 8192, the returned map holds only an error entry; the
                // same happens when the context returns null.
                if (width <= 8192 && height <= 8192) {
                    GImageData pixelsData = context2D.getImageData(x, y, width, height);
                    if (pixelsData == null) {
                        resultMap.put("error", "get fail: pixels is empty");
                        TinyLogUtils.logInfo("getImageData fail: pixels is empty");
                        TinyTraceUtil.traceCanvasRect(traceName, traceId, this, getX, getY, getWidth, getHeight, traceEnabled);
                        result = resultMap;
                        return result;
                    }
                    resultMap.put("width", pixelsData.width);
                    resultMap.put("height", pixelsData.height);
                    int[] dataArray = new int[pixelsData.pixels.length];
                    // Masking with 255 turns signed bytes into values from 0 to 255, so byte -1 is
                    // reported as 255.
                    for (int i = 0; i < pixelsData.pixels.length; i++) {
                        dataArray[i] = pixelsData.pixels[i] & 255;
                    }
                    resultMap.put("data", dataArray);
                    result = resultMap;
                } else {
                    result = resultMap;
                    resultMap.put("error", "size exceed 8192");
                    TinyTraceUtil.traceCanvasRect(traceName, traceId, this, getX, getY, getWidth, getHeight, traceEnabled);
                }
                return result;
            }
            case 25: {
                Object[] args = extractArgs(argsArr, "x", "y", "width", "height", "dirtyX", "dirtyY", "dirtyWidth", "dirtyHeight");
                List dataArray = null;
                // Pixel data is read from the data entry only when the arguments are a Map or a
                // JSONObject; any other argument leaves pixels null and ends in the failure path
                // below.
                if (argsArr instanceof JSONObject) {
                    dataArray = ((JSONObject) argsArr).getJSONArray("data");
                } else if (argsArr instanceof Map) {
                    Map map = (Map) argsArr;
                    if (map.get("data") instanceof List) {
                        dataArray = (List) map.get("data");
                    }
                }
                byte[] pixels = null;
                // Each data element becomes one byte. A Character or Integer keeps its low eight
                // bits, a String gives its first character, and anything else gives 0; Integer 300
                // becomes 44.
                if (dataArray != null) {
                    pixels = new byte[dataArray.size()];
                    for (int i = 0; i < dataArray.size(); i++) {
                        byte v = 0;
                        Object obj = dataArray.get(i);
                        if (obj instanceof Character) {
                            Character element = (Character) obj;
                            v = (byte) element.charValue();
                        } else if (obj instanceof String) {
                            v = (byte) ((String) obj).charAt(0);
                        } else if (obj instanceof Integer) {
                            v = (byte) ((int) ((Integer) obj));
                        }
                        pixels[i] = v;
                    }
                }
                if (null != pixels) {
                    int x = toIntArg(args[0]);
                    int y = toIntArg(args[1]);
                    int width = toIntArg(args[2]);
                    int height = toIntArg(args[3]);
                    int dirtyX = toIntArg(args[4]);
                    int dirtyY = toIntArg(args[5]);
                    int dirtyWidth = toIntArg(args[6]);
                    int dirtyHeight = toIntArg(args[7]);
                    // A non-positive dirty width or height means the whole image in that
                    // dimension.
                    if (dirtyWidth <= 0) {
                        dirtyWidth = width;
                    }
                    if (dirtyHeight <= 0) {
                        dirtyHeight = height;
                    }
                    // The buffer must hold at least four bytes per pixel over the full width and
                    // height; a 2 by 2 image needs 16. The long multiply keeps large sizes from
                    // overflowing int.
                    if (width <= 0 || height <= 0 || (long) width * (long) height * 4L > pixels.length) {
                        TinyLogUtils.logInfo("putImageData fail: pixels length does not match size");
                        TinyTraceUtil.traceRect(traceName, traceId, x, y, width, height, traceEnabled);
                        return null;
                    }
                    // The dirty region is clipped to the image: dirtyX -1 with dirtyWidth 2
                    // becomes dirtyX 0 with dirtyWidth 1, and a region that ends past the width is
                    // cut back to it. Nothing is drawn if the clipped area is empty.
                    if (dirtyX < 0) {
                        dirtyWidth += dirtyX;
                        dirtyX = 0;
                    }
                    if (dirtyY < 0) {
                        dirtyHeight += dirtyY;
                        dirtyY = 0;
                    }
                    if ((long) dirtyX + dirtyWidth > width) {
                        dirtyWidth = width - dirtyX;
                    }
                    if ((long) dirtyY + dirtyHeight > height) {
                        dirtyHeight = height - dirtyY;
                    }
                    if (dirtyWidth <= 0 || dirtyHeight <= 0) {
                        return null;
                    }
                    GImageData imageData = new GImageData();
                    imageData.pixels = pixels;
                    imageData.width = width;
                    imageData.height = height;
                    context2D.putImageData(imageData, x, y, dirtyX, dirtyY, dirtyWidth, dirtyHeight);
                    // An explicit buffer swap follows the write; putImageData returns null on
                    // success as well as on failure.
                    swapBuffer();
                    return null;
                }
                TinyLogUtils.logInfo("putImageData fail: pixels is empty");
                TinyTraceUtil.traceRect(traceName, traceId, 0, 0, 0, 0, traceEnabled);
                return null;
            }
            // toTempFilePath returns the compressed bytes themselves, or null when reading or
            // compressing failed.
            case 26: {
                Object[] args = extractArgs(argsArr, "x", "y", "width", "height", "destWidth", "destHeight", "fileType", "quality");
                return getImageBytes(args, argsArr, "toTempFilePath");
            }
            case 36: {
                result = handleToDataUrl(argsArr);
                return result;
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Returns a map with base64 and format entries; both stay empty when no image bytes were
     * produced. The file type is normalized first, so the format is image/jpeg for jpg and
     * image/png otherwise.
     */
    private Map<String, Object> handleToDataUrl(Object object) {
        StringBuilder base64Builder = new StringBuilder();
        Object[] args = extractArgs(object, "x", "y", "width", "height", "destWidth", "destHeight", "fileType", "quality");
        String fileTypeString = "";
        if (args.length >= 7) {
            fileTypeString = toStringArg(args[6]);
        }
        String fileTypeString2 = normalizeFileType(fileTypeString);
        byte[] bytes = getImageBytes(args, object, "toDataURL");
        String base64Format = "";
        if (bytes != null && bytes.length > 0) {
            if (TextUtils.equals(fileTypeString2, "png")) {
                base64Format = "image/png";
            } else if (TextUtils.equals(fileTypeString2, "jpg")) {
                base64Format = "image/jpeg";
            }
            String base64Header = "data:" + base64Format + ";base64,";
            // NO_WRAP keeps the base64 text on one line, so it can follow the data URL header
            // directly.
            String base64decode = Base64.encodeToString(bytes, Base64.NO_WRAP);
            if (!TextUtils.isEmpty(base64decode)) {
                base64Builder.append(base64Header).append(base64decode);
            } else {
                TinyLogUtils.logInfo("handleToDataUrl toBase64 fail");
                TinyTraceUtil.traceFailure(traceName, traceId, this, object, "3", traceEnabled);
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("base64", base64Builder.toString());
        map.put("format", base64Format);
        return map;
    }

    /**
     * Reads a region of the canvas and compresses it. A non-positive width or height extends the
     * region from its origin to the canvas edge, so x 20 on a 300-wide canvas gives width 280.
     * Output size defaults to the region size, quality to 1.0 and file type to png. Returns null
     * when reading or compressing fails, tracing code 1 or 2 as an error for toDataURL and as a
     * failure for other actions.
     */
    private byte[] getImageBytes(Object[] args, Object object, String action) {
        int originalX = 0;
        int originalY = 0;
        if (args.length >= 2) {
            originalX = toIntArg(args[0]);
            originalY = toIntArg(args[1]);
        }
        int destWidth = 0;
        int destHeight = 0;
        if (args.length >= 4) {
            destWidth = toIntArg(args[2]);
            destHeight = toIntArg(args[3]);
        }
        byte[] data = null;
        int width2 = destWidth <= 0 ? getCanvasWidth() - originalX : destWidth;
        int height2 = destHeight <= 0 ? getCanvasHeight() - originalY : destHeight;
        GImageData imageData = context2D.getImageData(originalX, originalY, width2, height2);
        if (imageData != null && imageData.pixels != null) {
            TinyLogUtils.logInfo("getImageBytes result bytes len=" + imageData.pixels.length);
            data = imageData.pixels;
            int widthOut = 0;
            int heightOut = 0;
            if (args.length >= 6) {
                widthOut = toIntArg(args[4]);
                heightOut = toIntArg(args[5]);
            }
            if (widthOut <= 0) {
                widthOut = width2;
            }
            if (heightOut <= 0) {
                heightOut = height2;
            }
            String fileType = "";
            if (args.length >= 7) {
                fileType = toStringArg(args[6]);
            }
            fileType = normalizeFileType(fileType);
            float quality = 1.0f;
            if (args.length >= 8) {
                quality = toFloatArg(args[7], 1.0f);
            }
            byte[] image = TinyCanvasUtil.compressImage(data, width2, height2, widthOut, heightOut, fileType, quality);
            data = image;
            if (image == null) {
                TinyLogUtils.logInfo("getImageBytesForFileType.compress fail: " + action);
                if (TextUtils.equals(action, "toDataURL")) {
                    TinyTraceUtil.traceError(traceName, traceId, this, object, "2", traceEnabled);
                } else {
                    TinyTraceUtil.traceFailure(traceName, traceId, this, object, "2", traceEnabled);
                }
            }
        } else {
            TinyLogUtils.logInfo("getImageBytesForFileType.getImageData fail: " + action);
            if (TextUtils.equals(action, "toDataURL")) {
                TinyTraceUtil.traceError(traceName, traceId, this, object, "1", traceEnabled);
            } else {
                TinyTraceUtil.traceFailure(traceName, traceId, this, object, "1", traceEnabled);
            }
        }
        return data;
    }

    /**
     * Only jpg and png pass through; an empty type or anything else, such as jpeg, becomes png.
     */
    private String normalizeFileType(String fileType) {
        return (TextUtils.isEmpty(fileType) || (!TextUtils.equals("jpg", fileType) && !TextUtils.equals("png", fileType))) ? "png" : fileType;
    }

    /**
     * When the shared pool is too short it is replaced by one twice the key count. The pool and
     * the keys then go to TinyCanvasUtil.parseParams, and its array is returned as is.
     */
    private Object[] extractArgs(Object object, String... keys) {
        if (argsPool.length < keys.length) {
            argsPool = null;
            argsPool = new Object[keys.length * 2];
        }
        Object[] result = TinyCanvasUtil.parseParams(argsPool, object, keys);
        return result;
    }

    private String toStringArg(Object value) {
        return TinyCanvasUtil.toStringValue(value);
    }

    private int toIntArg(Object value) {
        return TinyCanvasUtil.toIntValue(value);
    }

    /**
     * Floats are parsed by CanvasUtil with a default supplied by the caller, unlike the int and
     * string helpers, which go through TinyCanvasUtil.
     */
    private float toFloatArg(Object value, float defaultValue) {
        return CanvasUtil.toFloat(value, defaultValue);
    }
}
