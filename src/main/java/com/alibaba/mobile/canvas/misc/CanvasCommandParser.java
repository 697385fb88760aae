/*
 * Turns a JSON batch of canvas commands into calls on a GCanvas 2D context. execCanvasJsonCommands
 * takes the "actions" array and executeActions walks it. Each entry is either a named action or a
 * property assignment, and executeAction maps the name to an integer opcode and dispatches on it
 * in a switch, reading arguments by key or position through parseParams. Gradient and pattern
 * objects made by the create* actions are kept in gradientsByCallId under their callId, so a later
 * fillStyle or strokeStyle that carries a matching "$callId" can reuse them; the creating command
 * must run first. After each non-empty batch the canvas buffer is swapped once.
 */
package com.alibaba.mobile.canvas.misc;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobile.canvas.log.CLog;
import com.taobao.gcanvas.view.GCanvas2DContext;
import com.taobao.gcanvas.view.GCanvasObject;
import com.taobao.gcanvas.view.GImageData;
import com.taobao.gcanvas.view.GLinearGradient;
import com.taobao.gcanvas.view.GPattern;
import com.taobao.gcanvas.view.GRadialGradient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All commands for one canvas go through one instance, which keeps two pieces of mutable state
 * across calls: the scratch argument buffer and the gradient map.
 */
public class CanvasCommandParser {

    /**
     * Maps action names to the integer labels used by the switch in executeAction, so each number
     * here must match a case label there. executeAction ignores any name missing from this map.
     */
    private Map<String, Integer> opCodeByName;

    /**
     * Scratch array handed to CanvasUtil.parseParams on every call. It starts with 24 slots, and
     * no call in this class asks for more than 9 keys, so it is never regrown in practice.
     */
    private Object[] paramBuffer;

    /**
     * Holds GLinearGradient, GRadialGradient and GPattern values keyed by the callId of the
     * command that created them. Entries persist across batches and are never removed here. A
     * reused callId overwrites the earlier object.
     */
    private Map<String, Object> gradientsByCallId;

    private GCanvasObject canvasObject;
    /**
     * Fetched once in the constructor, and every drawing and state call goes through it.
     */
    private GCanvas2DContext canvasContext;

    public static final String ADD_COLOR_STOP = "addColorStop";
    public static final String NESTED = "nested";
    /**
     * Key the create* commands use for their id. setFillStyle and setStrokeStyle look the object
     * up under "$callId" in the style value instead.
     */
    public static final String TINY_NEST_CALL_ID = "callId";

    /**
     * canvasObject must be non-null, because its 2D context is read immediately and cached for the
     * parser's lifetime.
     */
    public CanvasCommandParser(GCanvasObject canvasObject) {
        this.canvasObject = canvasObject;
        this.canvasContext = this.canvasObject.getCanvas2DContext();

        initOpCodes();
    }

    /**
     * Also allocates the argument buffer and the gradient map, so it must run before any command
     * is parsed.
     */
    private void initOpCodes() {
        paramBuffer = new Object[24];

        gradientsByCallId = new HashMap<>();
        opCodeByName = new HashMap<>();
        opCodeByName.put("setProperty", 0);
        opCodeByName.put("fillRect", 1);
        opCodeByName.put("clearRect", 2);
        opCodeByName.put("rect", 3);
        opCodeByName.put("strokeRect", 4);
        opCodeByName.put("fill", 5);
        opCodeByName.put("stroke", 6);
        opCodeByName.put("beginPath", 7);
        opCodeByName.put("moveTo", 8);
        opCodeByName.put("closePath", 9);
        opCodeByName.put("lineTo", 10);
        opCodeByName.put("clip", 11);
        opCodeByName.put("quadraticCurveTo", 12);
        opCodeByName.put("bezierCurveTo", 13);
        opCodeByName.put("arc", 14);
        opCodeByName.put("arcTo", 15);
        opCodeByName.put("scale", 16);
        opCodeByName.put("rotate", 17);
        opCodeByName.put("translate", 18);
        opCodeByName.put("transform", 19);
        opCodeByName.put("setTransform", 20);
        opCodeByName.put("fillText", 21);
        opCodeByName.put("strokeText", 22);
        opCodeByName.put("measureText", 23);
        opCodeByName.put("getImageData", 24);
        opCodeByName.put("putImageData", 25);
        opCodeByName.put("toTempFilePath", 26);
        opCodeByName.put("drawImage", 27);
        opCodeByName.put("save", 28);
        opCodeByName.put("restore", 29);
        opCodeByName.put("createLinearGradient", 30);
        opCodeByName.put("createRadialGradient", 31);
        opCodeByName.put("createPattern", 32);
        opCodeByName.put("setLineDash", 33);
        opCodeByName.put("drawCanvas", 35);
        opCodeByName.put("toDataURL", 36);
    }

    /**
     * Called once at the end of every non-empty batch, and also right after putImageData.
     */
    private void swapCanvasBuffer() {
        canvasObject.swapBuffer();
    }

    /**
     * Reads the "nested" array of a create*Gradient command and applies only entries whose action
     * is "addColorStop". Each entry's args are read as pos and color, and stops are added in array
     * order. Other sub-actions are skipped, and a gradient of any other type receives no stops.
     */
    private void addColorStops(Object gradient, JSONObject action) {
        JSONArray nested = action.getJSONArray(NESTED);
        for (int i = 0; i < nested.size(); ++i) {
            JSONObject subAction = nested.getJSONObject(i);
            String subMethod = subAction.getString("action");
            if (TextUtils.equals(ADD_COLOR_STOP, subMethod)) {
                Object subActionArgs = subAction.getJSONArray("args");
                Object[] params = parseParams(subActionArgs, "pos", "color");
                if (gradient instanceof GLinearGradient) {
                    ((GLinearGradient) gradient).addColorStop(toFloat(params[0]), toStr(params[1]));
                } else if (gradient instanceof GRadialGradient) {
                    ((GRadialGradient) gradient).addColorStop(toFloat(params[0]), toStr(params[1]));
                }
            }
        }
    }

    /**
     * Needs a non-empty "callId", or nothing is created. The tempPath argument must be a String
     * holding a decimal integer. Integer.valueOf throws NumberFormatException on anything else,
     * and nothing in the call chain catches it, so the exception leaves execCanvasJsonCommands.
     */
    private void createPattern(Object args, JSONObject action) {
        String callId = action.getString("callId");
        if (TextUtils.isEmpty(callId)) {
            return;
        }
        Object[] params = parseParams(args, "tempPath", "mode");
        Object mapResourceId = params[0];
        String mode = toStr(params[1]);
        int imageResource = Integer.valueOf((String) mapResourceId);
        GPattern gPattern = new GPattern(imageResource, mode);
        gradientsByCallId.put(callId, gPattern);
    }

    private String toStr(Object value) {
        return CanvasUtil.toStr(value);
    }

    private int toInteger(Object value) {
        return CanvasUtil.toInteger(value);
    }

    /**
     * Delegates with a default of 0f, which CanvasUtil receives for values it cannot convert.
     */
    private float toFloat(Object value) {
        return toFloatOr(value, 0f);
    }

    private float toFloatOr(Object value, float defValue) {
        return CanvasUtil.toFloat(value, defValue);
    }

    /**
     * If a call needs more slots than the buffer has, the buffer is replaced with one twice the
     * key count. For example, 25 keys against 24 slots would allocate 50.
     */
    private Object[] parseParams(Object params, String... paramKeys) {
        if (paramBuffer.length < paramKeys.length) {
            paramBuffer = null;
            paramBuffer = new Object[paramKeys.length * 2];
        }
        return CanvasUtil.parseParams(paramBuffer, params, paramKeys);
    }

    private boolean isBlankOrNull(String value) {
        return CanvasUtil.isEmptyValue(value);
    }

    /**
     * Public entry point. A map without "actions" is ignored silently; a non-array value is logged
     * and ignored. When immediateLayout is false, the context is cleared before the batch draws.
     */
    public void execCanvasJsonCommands(Map<String, Object> cmdMap, boolean immediateLayout) {
        if (!cmdMap.containsKey("actions")) {
            return;
        }
        Object actions = cmdMap.get("actions");
        if (actions instanceof JSONArray) {
            executeActions((JSONArray) actions, immediateLayout);
        } else {
            CLog.w("GCanvas", "invalid actions");
        }
    }

    /**
     * A JSONObject value selects a stored gradient or pattern through its "$callId", which may
     * come from this batch or any earlier one. A String value is a plain style string. Values of
     * any other type are ignored.
     */
    private void setFillStyle(Object args) {
        if (args instanceof JSONObject) {
            JSONObject argsObj = (JSONObject) args;
            String callId = argsObj.getString("$callId");
            if (TextUtils.isEmpty(callId)) {
                CLog.i("GCanvas", "invalid setFillStyle: nest callId isEmpty");
                return;
            }
            Object gradient = gradientsByCallId.get(callId);
            if (null != gradient) {
                if (gradient instanceof GLinearGradient) {
                    canvasContext.setFillStyle((GLinearGradient) gradient);
                } else if (gradient instanceof GRadialGradient) {
                    canvasContext.setFillStyle((GRadialGradient) gradient);
                } else if (gradient instanceof GPattern) {
                    canvasContext.setFillStyle((GPattern) gradient);
                }
            } else {
                CLog.i("GCanvas", "invalid setFillStyle: callId=" + callId + " not found");
            }
        } else if (args instanceof String) {
            String style = (String) args;
            if (!TextUtils.isEmpty(style)) {
                // Style strings longer than 64 characters are logged and dropped. For example,
                // "rgba(255, 255, 255, 0.5)" is 24 characters and passes.
                if (style.length() <= 64)
                    canvasContext.setFillStyle(style);
                else {
                    CLog.i("GCanvas", "invalid setFillStyle:" + style);
                }
            }
        }
    }

    /**
     * Mirrors setFillStyle but without logging. A missing "$callId" looks up a null key in the
     * HashMap, finds nothing, and leaves the stroke style unchanged.
     */
    private void setStrokeStyle(Object args) {
        if (args instanceof JSONObject) {
            JSONObject argsObj = (JSONObject) args;
            String callId = argsObj.getString("$callId");
            Object gradient = gradientsByCallId.get(callId);
            if (null != gradient) {
                if (gradient instanceof GLinearGradient) {
                    canvasContext.setStrokeStyle((GLinearGradient) gradient);
                } else if (gradient instanceof GRadialGradient) {
                    canvasContext.setStrokeStyle((GRadialGradient) gradient);
                } else if (gradient instanceof GPattern) {
                    canvasContext.setStrokeStyle((GPattern) gradient);
                }
            }
        } else if (args instanceof String) {
            String style = (String) args;
            if (!TextUtils.isEmpty(style) && style.length() <= 64) {
                canvasContext.setStrokeStyle(style);
            }
        }
    }

    /**
     * strValue stays "" unless the value is a String, so the string-only properties skip
     * non-string values through isBlankOrNull. Numeric properties go through toFloat or toInteger.
     * Unknown names are ignored. Exceptions are logged and swallowed, so one bad property does not
     * abort the rest of the batch.
     */
    private void applyProperty(String name, Object value) {
        try {
            String strValue = "";
            if (value instanceof String) {
                strValue = (String) value;
            }
            switch (name) {
                case "fillStyle":
                    setFillStyle(value);
                    break;
                case "strokeStyle":
                    setStrokeStyle(value);
                    break;
                case "lineWidth":
                    canvasContext.setLineWidth(toFloat(value));
                    break;
                case "lineCap":
                    if (!isBlankOrNull(strValue))
                        canvasContext.setLineCap(strValue);
                    break;
                case "lineJoin":
                    if (!isBlankOrNull(strValue))
                        canvasContext.setLineJoin(strValue);
                    break;
                case "miterLimit":
                    canvasContext.setMiterLimit(toFloat(value));
                    break;
                case "font":
                    if (!isBlankOrNull(strValue))
                        canvasContext.setFont(strValue);
                    break;
                case "textAlign":
                    if (!isBlankOrNull(strValue))
                        canvasContext.setTextAlign(strValue);
                    break;
                case "textBaseline":
                    if (!isBlankOrNull(strValue))
                        canvasContext.setTextBaseline(strValue);
                    break;
                case "globalAlpha":
                    canvasContext.setGlobalAlpha(toFloat(value));
                    break;
                case "globalCompositeOperation":
                    if (!isBlankOrNull(strValue)) {
                        canvasContext.setGlobalCompositeOperation(strValue);
                    }
                    break;
                case "shadowColor":
                    if (!isBlankOrNull(strValue)) {
                        canvasContext.setShadowColor(strValue);
                    }
                    break;
                case "shadowBlur":
                    // shadowBlur is the only property passed as an integer.
                    canvasContext.setShadowBlur(toInteger(value));
                    break;
                case "shadowOffsetX":
                    canvasContext.setShadowOffsetX(toFloat(value));
                    break;
                case "shadowOffsetY":
                    canvasContext.setShadowOffsetY(toFloat(value));
                    break;
                case "lineDashOffset":
                    canvasContext.setLineDashOffset(toFloat(value));
                    break;
            }
        } catch (Exception ex) {
            CLog.e("GCanvas", ex);
        }
    }

    /**
     * An empty array does nothing at all: no clear and no swap. Entries that are not objects, or
     * that have neither "action" nor "property", are skipped. An entry with both keys is treated
     * as an action.
     */
    private void executeActions(JSONArray actions, boolean immediateLayout) {
        if (actions.size() > 0) {
            if (!immediateLayout) {
                canvasContext.clear();
            }
            for (int i = 0; i < actions.size(); ++i) {
                Object item = actions.get(i);
                if (item instanceof JSONObject) {
                    JSONObject cmdMap = (JSONObject) item;
                    if (cmdMap.containsKey("action")) {
                        String actionName = cmdMap.getString("action");
                        Object actionArgs = cmdMap.get("args");
                        executeAction(actionName, actionArgs, cmdMap);
                    } else if (cmdMap.containsKey("property")) {
                        String propertyName = cmdMap.getString("property");
                        // A null value becomes "". String setters then skip it, and numeric
                        // setters receive toFloat("").
                        Object propertyValue = cmdMap.get("value");
                        if (propertyValue instanceof String) {
                            propertyValue = toStr(propertyValue);
                        } else if (propertyValue == null) {
                            propertyValue = "";
                        }
                        // The property is packed as a two-element array that the setProperty case
                        // reads as name and value. cmdMap is null here because that case never
                        // reads it.
                        executeAction("setProperty", new Object[]{propertyName, propertyValue}, null);
                    }
                }
            }
            // Swapping once after the loop makes the whole batch appear together.
            swapCanvasBuffer();
        }
    }

    /**
     * Forwards the eight source and destination floats unchanged to the destination context.
     */
    private void drawCanvas(GCanvas2DContext destContext, String srcCanvas, float... params) {
        destContext.drawCanvas(srcCanvas, params);
    }

    /**
     * Returns a Float for measureText and a Map for getImageData, and null for every other action
     * and for unknown or empty names. argsLen is the size of a JSONArray, or the length minus one
     * of an Object[]. It stays 0 for object or map arguments, so drawImage and drawCanvas only
     * dispatch when given array arguments. For example, ["img", 10, 20] gives argsLen 3.
     */
    private Object executeAction(String actionName, Object actionArgs, JSONObject cmdMap) {
        if (TextUtils.isEmpty(actionName) || !opCodeByName.containsKey(actionName)) {
            return null;
        }
        Object retObj = null;
        int argsLen = 0;
        if (actionArgs != null) {
            if (actionArgs instanceof JSONArray) {
                argsLen = ((JSONArray) actionArgs).size();
            } else if (actionArgs instanceof Object[]) {
                argsLen = ((Object[]) actionArgs).length - 1;
            }
        }

        // The containsKey check above ensures get returns non-null before unboxing.
        switch (opCodeByName.get(actionName)) {
            // putImageData reads pixel data only from a JSONObject or Map argument under "data".
            // With array arguments, colors stays null and nothing is drawn.
            case 25: {
                String[] paramKeys = new String[]{"x", "y", "width", "height", "dirtyX", "dirtyY", "dirtyWidth", "dirtyHeight"};
                Object[] params = parseParams(actionArgs, paramKeys);
                List listColors = null;
                if (actionArgs instanceof JSONObject) {
                    JSONObject argsObj = (JSONObject) actionArgs;
                    listColors = argsObj.getJSONArray("data");
                } else if (actionArgs instanceof Map) {
                    Map<String, Object> argsMap = (Map<String, Object>) actionArgs;
                    if (argsMap.get("data") instanceof List) {
                        listColors = (List) argsMap.get("data");
                    }
                }

                // Each entry becomes one byte: a Character or Integer keeps its low 8 bits, and a
                // String contributes its first char. Other types become 0. For example, Integer
                // 255 is stored as (byte) -1, whose bit pattern is 0xFF.
                byte[] colors = null;
                if (listColors != null) {
                    colors = new byte[listColors.size()];
                    for (int i = 0; i < listColors.size(); i++) {
                        Object color = listColors.get(i);
                        byte realColor = 0;
                        if (color instanceof Character) {
                            realColor = (byte) ((char) color);
                        } else if (color instanceof String) {
                            // An empty string here throws StringIndexOutOfBoundsException, which
                            // is not caught in this method.
                            realColor = (byte) (((String) color).charAt(0));
                        } else if (color instanceof Integer) {
                            realColor = (byte) ((int) color);
                        }
                        colors[i] = realColor;
                    }
                }

                if (colors != null) {
                    int x = toInteger(params[0]);
                    int y = toInteger(params[1]);
                    int imageWidth = toInteger(params[2]);
                    int imageHeight = toInteger(params[3]);
                    int dirtyX = toInteger(params[4]);
                    int dirtyY = toInteger(params[5]);
                    int dirtyWidth = toInteger(params[6]);
                    int dirtyHeight = toInteger(params[7]);

                    // A dirty size of 0 or less falls back to the full image size. For example,
                    // width 100 with dirtyWidth 0 gives sw 100.
                    int sw = dirtyWidth > 0 ? dirtyWidth : imageWidth;
                    int sh = dirtyHeight > 0 ? dirtyHeight : imageHeight;

                    // The data must hold at least width × height × 4 bytes, one byte per RGBA
                    // channel. A 10×10 image needs 400 bytes, so 399 is rejected. The product is
                    // computed in long so that, for example, 50000×50000×4 (10^10) cannot wrap
                    // around as an int. The break leaves the switch and returns null.
                    if (imageWidth < 0 || imageHeight < 0
                            || (long) imageWidth * (long) imageHeight * 4L > colors.length) {
                        CLog.i("GCanvas", "putImageData fail: data length " + colors.length
                                + " does not match size " + imageWidth + "x" + imageHeight);
                        break;
                    }

                    GImageData imageData = new GImageData();
                    imageData.pixels = colors;
                    imageData.width = imageWidth;
                    imageData.height = imageHeight;
                    canvasContext.putImageData(imageData, x, y, dirtyX, dirtyY, sw, sh);
                    // Swapped immediately, so the pixels show even when more commands follow; the
                    // batch end swaps again.
                    swapCanvasBuffer();
                }
                break;
            }
            // Negative sizes flip the rectangle to start at its other edge. For example, x=50 and
            // w=-20 become x=30 and w=20.
            case 24: {
                String[] paramKeys = new String[]{"x", "y", "width", "height"};
                Object[] params = parseParams(actionArgs, paramKeys);
                int sx = toInteger(params[0]);
                int sy = toInteger(params[1]);
                int sw = toInteger(params[2]);
                int sh = toInteger(params[3]);

                Map<String, Object> imageData = new HashMap<>();
                if (sw < 0) {
                    sx = sx + sw;
                    sw = Math.abs(sw);
                }
                if (sh < 0) {
                    sy = sy + sh;
                    sh = Math.abs(sh);
                }
                // Either side above 8192 returns a map holding only "error", without reading
                // pixels.
                if (sw > 8192 || sh > 8192) {
                    imageData.put("error", "size exceed 8192");
                    return imageData;
                }
                GImageData rawImageData = canvasContext.getImageData(sx, sy, sw, sh);

                if (rawImageData != null) {
                    imageData.put("width", rawImageData.width);
                    imageData.put("height", rawImageData.height);
                    int[] colors = new int[rawImageData.pixels.length];
                    for (int i = 0; i < rawImageData.pixels.length; i++) {
                        // Masking turns signed bytes into 0–255 ints, so -1 becomes 255.
                        colors[i] = rawImageData.pixels[i] & 0xFF;
                    }
                    imageData.put("data", colors);
                } else {
                    imageData.put("error", "get fail: pixels is empty");
                    CLog.i("GCanvas", "getImageData fail: pixels is empty");
                }
                return imageData;
            }
            // drawCanvas accepts 9, 5 or 3 arguments (source id, optional source rectangle,
            // destination position and optional size). Omitted values are passed as 0f. Any other
            // count draws nothing.
            case 35: {
                if (argsLen == 9) {
                    Object[] params = parseParams(actionArgs, "id", "sx", "sy", "sWidth", "sHeight", "dx", "dy", "dWidth", "dHeight");
                    GCanvas2DContext mainContext = canvasContext;
                    String srcId = toStr(params[0]);
                    float sx = CanvasUtil.toFloat(params[1]);
                    float sy = CanvasUtil.toFloat(params[2]);
                    float sw = CanvasUtil.toFloat(params[3]);
                    float sh = CanvasUtil.toFloat(params[4]);

                    float dx = CanvasUtil.toFloat(params[5]);
                    float dy = CanvasUtil.toFloat(params[6]);
                    float dw = CanvasUtil.toFloat(params[7]);
                    float dh = CanvasUtil.toFloat(params[8]);

                    drawCanvas(mainContext, srcId, sx, sy, sw, sh,
                            dx, dy, dw, dh);
                } else if (argsLen == 5) {
                    Object[] params = parseParams(actionArgs, "id", "dx", "dy", "dWidth", "dHeight");
                    GCanvas2DContext mainContext = canvasContext;
                    String srcId = toStr(params[0]);

                    float dx = CanvasUtil.toFloat(params[1]);
                    float dy = CanvasUtil.toFloat(params[2]);
                    float dw = CanvasUtil.toFloat(params[3]);
                    float dh = CanvasUtil.toFloat(params[4]);

                    drawCanvas(mainContext, srcId, 0f, 0f, 0f, 0f,
                            dx, dy, dw, dh);
                } else if (argsLen == 3) {
                    Object[] params = parseParams(actionArgs, "id", "dx", "dy");
                    GCanvas2DContext mainContext = canvasContext;
                    String srcId = toStr(params[0]);

                    float dx = CanvasUtil.toFloat(params[1]);
                    float dy = CanvasUtil.toFloat(params[2]);

                    drawCanvas(mainContext, srcId, 0f, 0f, 0f, 0f,
                            dx, dy, 0f, 0f);
                }
                break;
            }
            // drawImage follows the same 3/5/9 argument forms. Only the 3-argument form converts
            // the resource with toStr. In the other forms, drawImageRect casts the raw value to
            // String, and a non-String fails inside its try block and is only logged.
            case 27: {
                if (argsLen == 3) {
                    Object[] params = parseParams(actionArgs, "imageResource", "dx", "dy");
                    drawImageRect(toStr(params[0]),
                            0, 0, 0, 0,
                            CanvasUtil.toFloat(params[1]), CanvasUtil.toFloat(params[2]),
                            0, 0);
                } else if (argsLen == 5) {
                    Object[] params = parseParams(actionArgs, "imageResource", "dx", "dy", "dWidth", "dHeight");
                    drawImageRect(params[0],
                            0, 0, 0, 0,
                            CanvasUtil.toFloat(params[1]), CanvasUtil.toFloat(params[2]),
                            CanvasUtil.toFloat(params[3]), CanvasUtil.toFloat(params[4]));
                } else if (argsLen == 9) {
                    Object[] params = parseParams(actionArgs, "imageResource", "sx", "sy", "sWidth", "sHeight", "dx", "dy", "dWidth", "dHeight");
                    drawImageRect(params[0],
                            CanvasUtil.toFloat(params[1]), CanvasUtil.toFloat(params[2]),
                            CanvasUtil.toFloat(params[3]), CanvasUtil.toFloat(params[4]),
                            CanvasUtil.toFloat(params[5]), CanvasUtil.toFloat(params[6]),
                            CanvasUtil.toFloat(params[7]), CanvasUtil.toFloat(params[8]));
                }
                break;
            }

            // The property name must be a String; the cast sits outside applyProperty's try block.
            case 0: {
                Object[] params = parseParams(actionArgs, "name", "value");
                applyProperty((String) params[0], params[1]);
                break;
            }
            // A maxWidth that is missing or not positive selects the overload without a width
            // limit.
            case 21: {
                Object[] params = parseParams(actionArgs, "text", "x", "y", "maxWidth");
                float maxWidth = CanvasUtil.toFloat(params[3]);
                if (maxWidth > 0) {
                    canvasContext.fillText(toStr(params[0]), CanvasUtil.toFloat(params[1]), CanvasUtil.toFloat(params[2]), maxWidth);
                } else {
                    canvasContext.fillText(toStr(params[0]), CanvasUtil.toFloat(params[1]), CanvasUtil.toFloat(params[2]));
                }
                break;
            }
            case 22: {
                Object[] params = parseParams(actionArgs, "text", "x", "y", "maxWidth");
                float maxWidth = CanvasUtil.toFloat(params[3]);
                if (maxWidth > 0) {
                    float maxLen = CanvasUtil.toFloat(params[3]);
                    canvasContext.strokeText(toStr(params[0]), CanvasUtil.toFloat(params[1]), CanvasUtil.toFloat(params[2]), maxLen);
                } else {
                    canvasContext.strokeText(toStr(params[0]), CanvasUtil.toFloat(params[1]), CanvasUtil.toFloat(params[2]));
                }
                break;
            }
            // The requested font is set between save and restore, so measuring leaves the current
            // font unchanged. Empty text returns 0 without measuring. After the restore, the
            // canvas object's pending commands are flushed.
            case 23: {
                Object[] params = parseParams(actionArgs, "text", "font");
                canvasContext.save();
                canvasContext.setFont(toStr(params[1]));
                String text = toStr(params[0]);
                float ret = 0;
                if (!TextUtils.isEmpty(text)) {
                    ret = canvasContext.measureText(text);
                    if (ret <= 0) {
                        CLog.i("GCanvas", "measureText return 0:" + ret + "," + text);
                    }
                }
                retObj = ret;
                canvasContext.restore();
                canvasObject.flushCommands();
                break;
            }
            case 29: {
                canvasContext.restore();
                break;
            }
            case 28: {
                canvasContext.save();
                break;
            }
            // cmdMap must be non-null here, which holds for action entries; the property path
            // passes null but never reaches the create* cases.
            case 30: {
                // createLinearGradient
                createLinearGradient(actionArgs, cmdMap);
                break;
            }
            case 31:// createRadialGradient
                createRadialGradient(actionArgs, cmdMap);
                break;
            case 32: {// createPattern
                createPattern(actionArgs, cmdMap);
                break;
            }
            // Rectangle operations convert coordinates with toInteger, while path and transform
            // operations keep floats.
            case 1: {
                Object[] params = parseParams(actionArgs, "x", "y", "width", "height");
                canvasContext.fillRect(toInteger(params[0]), toInteger(params[1]),
                        toInteger(params[2]), toInteger(params[3]));
                break;
            }
            case 2: {
                Object[] params = parseParams(actionArgs, "x", "y", "width", "height");
                int clearWidth = toInteger(params[2]);
                int clearHeight = toInteger(params[3]);
                canvasContext.clearRect(toInteger(params[0]), toInteger(params[1]),
                        clearWidth, clearHeight);
                break;
            }
            case 3: {
                Object[] params = parseParams(actionArgs, "x", "y", "width", "height");
                canvasContext.rect(toInteger(params[0]), toInteger(params[1]),
                        toInteger(params[2]), toInteger(params[3]));
                break;
            }
            case 4: {
                Object[] params = parseParams(actionArgs, "x", "y", "width", "height");
                canvasContext.strokeRect(toInteger(params[0]), toInteger(params[1]),
                        toInteger(params[2]), toInteger(params[3]));
                break;
            }
            case 5: {
                canvasContext.fill();
                break;
            }
            case 6: {
                canvasContext.stroke();
                break;
            }
            case 7: {
                canvasContext.beginPath();
                break;
            }
            case 8: {
                Object[] params = parseParams(actionArgs, "x", "y");
                canvasContext.moveTo(CanvasUtil.toFloat(params[0]), CanvasUtil.toFloat(params[1]));
                break;
            }
            case 9: {
                canvasContext.closePath();
                break;
            }
            case 10: {
                Object[] params = parseParams(actionArgs, "x", "y");
                canvasContext.lineTo(CanvasUtil.toFloat(params[0]), CanvasUtil.toFloat(params[1]));
                break;
            }
            case 11: {
                canvasContext.clip();
                break;
            }
            case 12: {
                Object[] params = parseParams(actionArgs, "cpx", "cpy", "x", "y");
                canvasContext.quadraticCurveTo(CanvasUtil.toFloat(params[0]), CanvasUtil.toFloat(params[1]),
                        CanvasUtil.toFloat(params[2]), CanvasUtil.toFloat(params[3]));
                break;
            }
            case 13: {
                Object[] params = parseParams(actionArgs, "cp1x", "cp1y", "cp2x", "cp2y", "x", "y");
                canvasContext.bezierCurveTo(CanvasUtil.toFloat(params[0]), CanvasUtil.toFloat(params[1]),
                        CanvasUtil.toFloat(params[2]), CanvasUtil.toFloat(params[3]),
                        CanvasUtil.toFloat(params[4]), CanvasUtil.toFloat(params[5]));
                break;
            }
            // antiClockwise is true only when toStr yields "true" in any letter case. A missing
            // value gives false.
            case 14: {
                Object[] params = parseParams(actionArgs, "x", "y", "r", "sAngle", "eAngle", "antiClockwise");
                canvasContext.arc(CanvasUtil.toFloat(params[0]), CanvasUtil.toFloat(params[1]),
                        CanvasUtil.toFloat(params[2]), CanvasUtil.toFloat(params[3]),
                        CanvasUtil.toFloat(params[4]), Boolean.valueOf(toStr(params[5])));
                break;
            }
            case 15: {
                Object[] params = parseParams(actionArgs, "x1", "y1", "x2", "y2", "r");
                canvasContext.arcTo(CanvasUtil.toFloat(params[0]), CanvasUtil.toFloat(params[1]),
                        CanvasUtil.toFloat(params[2]), CanvasUtil.toFloat(params[3]),
                        CanvasUtil.toFloat(params[4]));
                break;
            }
            case 16: {
                Object[] params = parseParams(actionArgs, "scaleWidth", "scaleHeight");
                canvasContext.scale(CanvasUtil.toFloat(params[0]), CanvasUtil.toFloat(params[1]));
                break;
            }
            case 17: {
                Object[] params = parseParams(actionArgs, "rotate");
                canvasContext.rotate(CanvasUtil.toFloat(params[0]));
                break;
            }
            case 18: {
                Object[] params = parseParams(actionArgs, "x", "y");
                canvasContext.translate(CanvasUtil.toFloat(params[0]), CanvasUtil.toFloat(params[1]));
                break;
            }
            case 19: {
                Object[] params = parseParams(actionArgs, "a", "b", "c", "d", "e", "f");
                canvasContext.transform(CanvasUtil.toFloat(params[0]), CanvasUtil.toFloat(params[1]),
                        CanvasUtil.toFloat(params[2]), CanvasUtil.toFloat(params[3]),
                        CanvasUtil.toFloat(params[4]), CanvasUtil.toFloat(params[5]));
                break;
            }
            case 20: {
                Object[] params = parseParams(actionArgs, "a", "b", "c", "d", "e", "f");
                canvasContext.setTransform(CanvasUtil.toFloat(params[0]), CanvasUtil.toFloat(params[1]),
                        CanvasUtil.toFloat(params[2]), CanvasUtil.toFloat(params[3]),
                        CanvasUtil.toFloat(params[4]), CanvasUtil.toFloat(params[5]));
                break;
            }
            // Only a JSONArray is accepted, and an empty one leaves the current dash pattern
            // unchanged.
            case 33: {
                Object[] params = parseParams(actionArgs, "lineDashes");
                if (params[0] instanceof JSONArray) {
                    JSONArray lineDashesObj = (JSONArray) params[0];
                    if (lineDashesObj.size() > 0) {
                        int len = lineDashesObj.size();
                        float[] lineDashArr = new float[len];
                        for (int i = 0; i < len; i++) {
                            lineDashArr[i] = CanvasUtil.toFloat(lineDashesObj.get(i));
                        }
                        canvasContext.setLineDash(lineDashArr);
                    }
                }
                break;
            }
            // Registered names that have no case of their own end here and return null.
            default:
                break;
        }
        return retObj;
    }

    /**
     * Needs a non-empty callId. Color stops are attached before the gradient is stored, so any
     * later lookup sees the complete gradient.
     */
    private void createRadialGradient(Object args, JSONObject action) {
        String callId = action.getString(TINY_NEST_CALL_ID);
        if (TextUtils.isEmpty(callId)) {
            return;
        }

        Object[] params = parseParams(args, "x0", "y0", "r0", "x1", "y1", "r1");
        float x0 = CanvasUtil.toFloat(params[0]);
        float y0 = CanvasUtil.toFloat(params[1]);
        float r0 = CanvasUtil.toFloat(params[2]);
        float x1 = CanvasUtil.toFloat(params[3]);
        float y1 = CanvasUtil.toFloat(params[4]);
        float r1 = CanvasUtil.toFloat(params[5]);

        GRadialGradient gRadialGradient = new GRadialGradient(x0, y0, r0, x1, y1, r1);
        addColorStops(gRadialGradient, action);
        gradientsByCallId.put(callId, gRadialGradient);
    }

    /**
     * Same flow as createRadialGradient, with two points instead of two circles.
     */
    private void createLinearGradient(Object args, JSONObject action) {
        String callId = action.getString(TINY_NEST_CALL_ID);
        if (TextUtils.isEmpty(callId)) {
            return;
        }
        Object[] params = parseParams(args, "x0", "y0", "x1", "y1");
        float x0 = CanvasUtil.toFloat(params[0]);
        float y0 = CanvasUtil.toFloat(params[1]);
        float x1 = CanvasUtil.toFloat(params[2]);
        float y1 = CanvasUtil.toFloat(params[3]);
        GLinearGradient gLinearGradient = new GLinearGradient(x0, y0, x1, y1);
        addColorStops(gLinearGradient, action);
        gradientsByCallId.put(callId, gLinearGradient);
    }

    /**
     * Exceptions from the context, including a non-String resource, are logged as warnings so that
     * one bad image does not stop the rest of the batch.
     */
    private void drawImageRect(Object resource, float sx, float sy, float sw, float sh,
                               float dx, float dy, float dw, float dh) {
        try {
            this.canvasContext.drawImage((String) resource, 0, 0, sx, sy, sw, sh, dx, dy, dw, dh);
        } catch (Exception ex) {
            CLog.w("GCanvas", ex);
        }
    }
}
