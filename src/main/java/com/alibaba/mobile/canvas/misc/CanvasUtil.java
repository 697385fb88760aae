/*
 * Static helpers for a canvas layer: converting loosely typed map and parameter values to
 * primitives, turning raw ARGB_8888 pixel buffers into PNG or JPEG bytes and data URLs, parsing
 * "key=value|key=value" strings, and running work on the main thread. The data URL path goes
 * encodeToBase64Image, then formatOutImageFileType, then compressImageData, then Base64. The map
 * getters delegate to toBool, toFloat, toInteger and toStr, so they share the same type rules. The
 * only shared state is traceIdCounter, used by generateTraceId.
 */
package com.alibaba.mobile.canvas.misc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.mobile.canvas.log.CLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CanvasUtil {

    /**
     * Process-wide counter placed before the timestamp in generateTraceId, so ids made within the
     * same millisecond still differ.
     */
    private static int traceIdCounter;

    /**
     * Expects bytes to hold width*height*4 bytes of ARGB_8888 pixels. It copies them into a
     * bitmap, scales that to compressWidth x compressHeight, then compresses it. Returns null for
     * null or empty input.
     */
    public static byte[] compressImageData(byte[] bytes, int width, int height,
        int compressWidth, int compressHeight, String outType, float quality) {
        byte[] data = null;
        if (bytes != null && bytes.length > 0) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            ByteBuffer b = ByteBuffer.wrap(bytes);
            bitmap.copyPixelsFromBuffer(b);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Maps quality from 0..1 onto Bitmap's 0..100 scale, truncating: 0.925 becomes 92.
            int q = (int) (quality * 100);
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            // Only "png", in any case, selects PNG; "jpg", "" or any other type falls back to
            // JPEG.
            if (TextUtils.equals(outType.toLowerCase(), "png")) {
                format = Bitmap.CompressFormat.PNG;
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, compressWidth, compressHeight, true);
            bitmap.compress(format, q, baos);
            data = baos.toByteArray();
        } else {
            CLog.i("GCanvas", "compressImageData: bytes is empty");
        }
        return data;
    }

    /**
     * Parses "a=1|b=2" into {a=1, b=2}. A segment without exactly one '=' is dropped, so "c=x=y"
     * and "d" are skipped, and a repeated key keeps its last value. Null or empty input gives an
     * empty map.
     */
    public static Map<String, String> deserializeNative(String infoStr) {
        Map<String, String> resultMap = new HashMap<>();
        if (TextUtils.isEmpty(infoStr)) {
            return resultMap;
        }
        try {
            // split takes a regex, so the pipe must be escaped or it would split between every
            // character.
            String[] contents = infoStr.split("\\|");
            for (String content : contents) {
                String[] items = content.split("=");
                if (items.length == 2) {
                    resultMap.put(items[0], items[1]);
                }
            }
        } catch (Exception e) {
            CLog.w("GCanvas", e);
        }
        return resultMap;
    }

    /**
     * Builds a data URL such as "data:image/png;base64,..." from raw pixels. Only "image/png" and
     * "image/jpeg" are accepted; any other type returns "" before any pixel work. NO_WRAP keeps
     * the Base64 text on one line, as a data URL needs.
     */
    public static String encodeToBase64Image(byte[] bytes, int width, int height,
        int compressWidth, int compressHeight, String outputType, float quality) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.equals("image/png", outputType) &&
            !TextUtils.equals("image/jpeg", outputType)) {
            CLog.i("GCanvas", "invalid image type:" + outputType);
            return "";
        }
        byte[] outByte = compressImageData(bytes, width, height, compressWidth, compressHeight,
            formatOutImageFileType(outputType), quality);
        String dataURL = "";
        // Checks the input rather than outByte: compressImageData returns null for empty input,
        // and this branch then returns "".
        if (bytes != null && bytes.length > 0) {
            String type = "data:" + outputType + ";base64,";

            String base64String =
                Base64.encodeToString(outByte, Base64.NO_WRAP);
            if (!TextUtils.isEmpty(base64String)) {
                dataURL = stringBuilder
                    .append(type)
                    .append(base64String)
                    .toString();
            }
        } else {
            CLog.i("GCanvas", "bytes is empty");
        }
        return dataURL;
    }

    /**
     * Maps a MIME type to the short type compressImageData understands: "png", "jpg", or "" for
     * anything else.
     */
    public static String formatOutImageFileType(String outputType) {
        if (TextUtils.equals("image/png", outputType)) {
            return "png";
        } else if (TextUtils.equals("image/jpeg", outputType)) {
            return "jpg";
        } else {
            return "";
        }
    }

    /**
     * The third call returns "3" followed by the current millisecond count. The result is a
     * concatenation, not a sum.
     */
    public static String generateTraceId() {
        traceIdCounter += 1;
        return String.valueOf(traceIdCounter) + System.currentTimeMillis();
    }

    /**
     * Copies the pixels into a new array of getByteCount() bytes, laid out as the bitmap's config
     * stores them.
     */
    public static byte[] getBytesCopyFromBitmap(Bitmap bitmap) {
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        return buffer.array();
    }

    /**
     * Returns defaultValue for a null map, an empty key or a missing key. Otherwise it uses
     * toBool, which also falls back to defaultValue for null and unrecognised types.
     */
    public static boolean getMapBooleanValue(Map<String, ? extends Object> data, String key,
        boolean defaultValue) {
        boolean result = defaultValue;
        if (data != null && !TextUtils.isEmpty(key) && data.containsKey(key)) {
            Object object = data.get(key);
            result = toBool(object, defaultValue);
        }
        return result;
    }

    /**
     * Returns 0 when the key cannot be read. A Float is used as is; anything else goes through
     * toFloat, so "2.5" gives 2.5 and "null" or "undefined" give 0.
     */
    public static float getMapFloatValue(Map<String, ? extends Object> data, String key) {
        float defaultValue = 0.0f;
        if (data != null && !TextUtils.isEmpty(key) && data.containsKey(key)) {
            Object object = data.get(key);
            if (!(object instanceof Float)) {
                defaultValue = toFloat(object);
            } else {
                defaultValue = (Float) object;
            }
        }
        return defaultValue;
    }

    /**
     * Returns 0 when the key cannot be read. A non-Integer goes through toInteger, so "3.7" and
     * 3.7 both give 3.
     */
    public static int getMapIntValue(Map<String, ? extends Object> data, String key) {
        int defaultValue = 0;
        if (data != null && !TextUtils.isEmpty(key) && data.containsKey(key)) {
            Object object = data.get(key);
            if (!(object instanceof Integer)) {
                defaultValue = toInteger(object);
            } else {
                defaultValue = (Integer) object;
            }
        }
        return defaultValue;
    }

    /**
     * Returns null, not an empty list, when the key is missing or the value is not a List.
     */
    public static List<?> getMapStringListValue(Map<String, ? extends Object> data, String key) {
        List<?> result = null;
        if (data != null && !TextUtils.isEmpty(key) && data.containsKey(key)) {
            Object object = data.get(key);
            if (object instanceof List) {
                result = (List) object;
            }
        }
        return result;
    }

    /**
     * Returns "" for a missing key or a null value. Non-strings use String.valueOf, so 1.5 gives
     * "1.5".
     */
    public static String getMapStringValue(Map<String, ? extends Object> data, String key) {
        String value = "";
        if (data != null && !TextUtils.isEmpty(key) && data.containsKey(key)) {
            Object object = data.get(key);
            value = toStr(object);
        }
        return value;
    }

    /**
     * Accepts an optional minus sign followed by digits only: "-12" is true, while "+12", "1.0"
     * and "" are false.
     */
    public static boolean isDigit(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        } else {
            return key.matches("-?\\d+");
        }
    }

    /**
     * The literal "null" in any case, such as "NULL", counts as empty.
     */
    public static boolean isEmptyValue(String value) {
        return TextUtils.isEmpty(value)
                || TextUtils.equals("null", value.toLowerCase());
    }

    /**
     * A thread without a looper gets null from myLooper, so it is reported as not the UI thread.
     */
    public static boolean isOnUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isWebGL(String context) {
        return TextUtils.equals(context, "webgl");
    }

    /**
     * Each line is appended with "\n", so "\r\n" endings become "\n" and the result always ends in
     * a newline. Any failure while opening or reading returns "", because result is only assigned
     * after the whole file has been read.
     */
    public static String loadStringFromAsset(Context context, String fileName) {
        String result = "";
        try {
            StringBuilder buf = new StringBuilder();
            InputStream is = context.getAssets().open(fileName);
            BufferedReader in =
                    new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
            String line;

            while ((line = in.readLine()) != null) {
                buf.append(line);
                buf.append("\n");
            }

            in.close();
            result = buf.toString();
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Only a real Boolean is honoured; the string "true" leaves defaultVal, unlike toBool.
     */
    public static boolean parseDataBool(Map<String, Object> data, String key, boolean defaultVal) {
        boolean value = defaultVal;
        if (data != null && data.containsKey(key)) {
            Object object = data.get(key);
            if (object instanceof Boolean) {
                value = (Boolean) object;
            }
        }
        return value;
    }

    /**
     * A missing key or an empty string returns defaultVal. A value that is present but not a
     * String fails the cast with ClassCastException.
     */
    public static String parseDataStr(Map<String, Object> data, String key, String defaultVal) {
        String value = "";
        if (data != null && data.containsKey(key)) {
            value = (String) data.get(key);
        }
        return !TextUtils.isEmpty(value) ? value : defaultVal;
    }

    /**
     * Fills receiveParams by position, one slot per name in tipParams. A Map is looked up by name,
     * while a JSONArray or Object[] is read by index. Missing and null entries become "". Example:
     * params {"x":1} with names ("x","y") gives [1, ""]. receiveParams must have at least
     * tipParams.length slots.
     */
    public static Object[] parseParams(Object[] receiveParams, Object params,
        String... tipParams) {
        Map paramsMap = null;
        JSONArray paramsJSONArray = null;
        Object[] paramsObjects = null;
        if (params instanceof Map) {
            paramsMap = (Map) params;
        } else if (params instanceof JSONArray) {
            paramsJSONArray = (JSONArray) params;
        } else {
            // A null params passes this cast, so every slot is filled with "" by the last branch;
            // a non-array of another type throws ClassCastException.
            paramsObjects = (Object[]) params;
        }

        for (int index = 0; index < tipParams.length; index++) {
            String key = tipParams[index];
            if (paramsMap != null) {
                if (paramsMap.containsKey(key)) {
                    receiveParams[index] = paramsMap.get(key);
                } else {
                    receiveParams[index] = "";
                }
            } else if (paramsJSONArray != null) {
                if (index < paramsJSONArray.size()) {
                    receiveParams[index] = paramsJSONArray.get(index);
                } else {
                    receiveParams[index] = "";
                }
            } else if (paramsObjects != null) {
                if (index < paramsObjects.length) {
                    receiveParams[index] = paramsObjects[index];
                } else {
                    receiveParams[index] = "";
                }
            } else {
                receiveParams[index] = "";
            }

            // Normalises a present but null value, so callers never receive null.
            if (receiveParams[index] == null) {
                receiveParams[index] = "";
            }
        }
        return receiveParams;
    }

    /**
     * Returns the display scale factor, for example 3.0 on an xxhdpi screen.
     */
    public static float queryDeviceDensity(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return density;
    }

    /**
     * Linear search that returns the first field whose name matches, or null if none does.
     */
    public static Field reflectGetFieldByName(Field[] declaredFields, String name) {
        Field field = null;
        for (int i = 0; i < declaredFields.length; i++) {
            if (TextUtils.equals(name, declaredFields[i].getName())) {
                field = declaredFields[i];
                break;
            }
        }
        return field;
    }

    /**
     * Runs the runnable synchronously when already on the main thread, so callers cannot rely on
     * it being deferred.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (isOnUiThread()) {
            runnable.run();
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(runnable);
        }
    }

    /**
     * Writes defaultValue unless key already maps to a non-empty String. A non-String value such
     * as 5 is overwritten. Returns true when it wrote.
     */
    public static boolean setMapStringValueIfUnset(Map<String, Object> resultMap, String key,
        String defaultValue) {
        boolean hasSet = true;
        if (resultMap.containsKey(key) && resultMap.get(key) instanceof String) {
            if (!TextUtils.isEmpty((String) resultMap.get(key))) {
                hasSet = false;
            }
        }
        if (hasSet) {
            resultMap.put(key, defaultValue);
        }
        return hasSet;
    }

    /**
     * Unlike the string variant, any non-null value counts as set, including "".
     */
    public static boolean setMapValueIfUnset(Map<String, Object> resultMap, String key,
        Object defaultValue) {
        boolean hasSet = !resultMap.containsKey(key) || resultMap.get(key) == null;
        if (hasSet) {
            resultMap.put(key, defaultValue);
        }
        return hasSet;
    }

    /**
     * For strings, "true" or "1" in any case gives true, other non-empty text such as "yes" gives
     * false, and "" gives the default. An Integer is true only when positive, so -1 is false.
     * Long, Double and other types return the default.
     */
    public static boolean toBool(Object value, boolean defaultValue) {
        boolean result = defaultValue;
        if (value != null) {
            if (value instanceof String) {
                if (TextUtils.isEmpty((String) value)) {
                    result = defaultValue;
                } else {
                    result =
                            TextUtils.equals("true",
                                ((String) value).toLowerCase())
                                    || TextUtils.equals("1", ((String) value).toLowerCase());
                }
            } else if (value instanceof Boolean) {
                result = (boolean) value;
            } else if (value instanceof Integer) {
                result = (int) value > 0;
            }
        }
        return result;
    }

    public static float toFloat(Object object) {
        return toFloat(object, 0.0f);
    }

    /**
     * Strings that are empty, "null" or "undefined" keep defaultValue, and unparseable text is
     * logged and keeps it too. Numeric wrapper types are narrowed to float.
     */
    public static float toFloat(Object object, float defaultValue) {
        float result = defaultValue;
        if (object == null) {
        } else if (object instanceof String) {
            String objString = (String) object;
            if (!isEmptyValue(objString) && !TextUtils.equals(objString, "undefined")) {
                try {
                    result = Float.parseFloat(objString);
                } catch (Exception e) {
                    CLog.w("GCanvas", e);
                }
            }
        } else if (object instanceof Integer) {
            result = ((Integer) object).floatValue();
        } else if (object instanceof Long) {
            result = ((Long) object).floatValue();
        } else if (object instanceof Double) {
            result = ((Double) object).floatValue();
        } else if (object instanceof Float) {
            result = (float) object;
        } else if (object instanceof BigDecimal) {
            result = ((BigDecimal) object).floatValue();
        }
        return result;
    }

    /**
     * Digit-only strings go through Integer.valueOf, where a too-long value such as "99999999999"
     * throws NumberFormatException. Strings with a sign or a dot go through toFloat and truncate,
     * so "-5" gives -5 and "2.9" gives 2. Long uses intValue, which keeps only the low 32 bits.
     */
    public static int toInteger(Object object) {
        int result = 0;
        if (object == null) {
        } else if (object instanceof String) {
            String objString = (String) object;
            if (isEmptyValue(objString)) {
            } else if (TextUtils.isDigitsOnly(objString)) {
                result = Integer.valueOf(objString);
            } else {
                float f = toFloat(object);
                result = (int) f;
            }
        } else if (object instanceof Integer) {
            result = (int) object;
        } else if (object instanceof Long) {
            result = ((Long) object).intValue();
        } else if (object instanceof Double) {
            result = ((Double) object).intValue();
        } else if (object instanceof Float) {
            result = ((Float) object).intValue();
        } else if (object instanceof BigDecimal) {
            result = ((BigDecimal) object).intValue();
        }
        return result;
    }

    /**
     * Null becomes ""; other objects use their String.valueOf form.
     */
    public static String toStr(Object object) {
        String result = "";
        if (object != null) {
            if (object instanceof String) {
                result = (String) object;
            } else {
                result = String.valueOf(object);
            }
        }
        return result;
    }

    /**
     * Entries with null values are left out; every other value is stored as its toString().
     */
    public static Map<String, String> toStringStringMap(Map<String, Object> attrMap) {
        Map<String, String> stringMap = new HashMap<>();
        for (String key : attrMap.keySet()) {
            Object value = attrMap.get(key);
            if (value != null) {
                stringMap.put(key, value.toString());
            }
        }
        return stringMap;
    }

}
