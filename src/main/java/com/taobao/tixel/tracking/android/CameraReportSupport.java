/*
 * Turns camera capabilities into report objects, serializes them with fastjson and hands them to
 * DeviceReportSupport, which sends each report key once per system build on a background task. The
 * entry point picks the legacy camera path or the camera2 path from a characteristic value. The
 * camera2 path walks every camera id from CameraManager and flattens each CameraCharacteristics
 * into alternating key names and values. Private helpers convert framework value types such as
 * Size, Rect, Range and Rational into plain arrays or report objects, so the serializer sees only
 * numbers, strings and nested arrays.
 */
package com.taobao.tixel.tracking.android;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.BlackLevelPattern;
import android.hardware.camera2.params.ColorSpaceTransform;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.media.MediaCodec;
import android.media.MediaRecorder;
import android.os.Build;
import android.renderscript.Allocation;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Range;
import android.util.Rational;
import android.util.Size;
import android.util.SizeF;
import android.view.SurfaceHolder;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.camera.v1.CameraCharacteristics1;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.tixel.android.camera.CameraCharacteristicSet;
import com.taobao.tixel.api.function.Function;
import com.taobao.tixel.function.IntFunction;
import com.taobao.tixel.tracking.model.android.Camera1Report;
import com.taobao.tixel.tracking.model.android.camera2.Camera2Report;
import com.taobao.tixel.tracking.model.android.camera2.CameraCharacteristicsReport;
import com.taobao.tixel.tracking.model.android.camera2.StreamConfigurationMapReport;
import com.taobao.tixel.util.ArraySupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CameraReportSupport {
    /**
     * Values other than 1 and 2 fall through the switch, and nothing is reported.
     */
    public static void report(Context context, Tracker tracker, CameraCharacteristicSet characteristics) {
        // property 2 tells which camera API the characteristics come from
        switch(characteristics.getInteger(2))
        {
            case 1:
                reportCamera1(context, tracker, characteristics);
                break;
            case 2:
                reportCamera2(context, tracker);
                break;
        }
    }

    private static void reportCamera1(Context context, Tracker tracker, CameraCharacteristicSet characteristics) {
        CameraCharacteristics1 firstCharacteristics = (CameraCharacteristics1) characteristics;
        // Each facing value gets its own key, e.g. facing 1 gives "CAMERA1_1", so each facing is
        // remembered separately; the cast and the JSON build run inside the callable, and so only
        // when a report is due.
        DeviceReportSupport.report(context, tracker,"CAMERA1_" + firstCharacteristics.cameraFacing, ()->{
            return JSON.toJSONString(toCamera1Report((CameraCharacteristics1)firstCharacteristics));
        });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void reportCamera2(Context context, Tracker tracker) {
        // One "CAMERA2" key covers all cameras; exceptions from toCamera2Report, such as a failing
        // getCameraIdList, propagate out of the callable to DeviceReportSupport's error handling.
        DeviceReportSupport.report(context, tracker,"CAMERA2", ()->{
            Camera2Report report = toCamera2Report(context);
            return JSON.toJSONString(report);
        });
    }

    static Camera1Report toCamera1Report(CameraCharacteristics1 fromCharacteristics) {
        Camera1Report result = new Camera1Report();
        int cameraFacing = fromCharacteristics.cameraFacing;
        int cameraId = fromCharacteristics.cameraId;
        int cameraOrientation = fromCharacteristics.cameraOrientation;
        boolean preferredPreviewSizeForVideo = fromCharacteristics.preferredPreviewSizeForVideo;
        Map<String,String> map = parseKeyValues(fromCharacteristics.flattenedParameters);
        return result;
    }

    /**
     * Splits a flattened parameter string on ';' and each entry at its first '=', e.g.
     * "a=1;b=x=y;c" gives {a=1, b=x=y}; entries with no '=' are dropped, and a repeated key keeps
     * its last value.
     */
    private static Map<String,String> parseKeyValues(@Nullable String raw) {
        Map<String,String> map = null;
        map = new HashMap<>(128);
        TextUtils.StringSplitter splitter = new TextUtils.SimpleStringSplitter(';');
        splitter.setString(raw);
        for (String kv : splitter) {
            int index;
            index = kv.indexOf('=');
            if (-1 == index) continue;
            map.put(kv.substring(0,index), kv.substring(index+1));
        }
        return map;
    }

    static Camera2Report toCamera2Report(Context context) throws Exception{
        Camera2Report result = new Camera2Report();
        final CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

        final String[] cameraIdList = manager.getCameraIdList();

        if (null != cameraIdList) {
            @SuppressWarnings("UnnecessaryLocalVariable")
            final CameraCharacteristicsReport[] array = new CameraCharacteristicsReport[cameraIdList.length];

            for (int i = 0; i < array.length; ++i) {
                String cameraId = cameraIdList[i];
                CameraCharacteristicsReport report = new CameraCharacteristicsReport();
                // A failure for one camera is swallowed, so its slot still holds a report
                // (possibly partly filled) and the remaining ids are still processed.
                try {
                    final CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                    fillCharacteristics(report, characteristics);
                } catch (Exception e) {
                }
                array[i] = report;
            }
        }

        return result;
    }

    static void fillCharacteristics(CameraCharacteristicsReport result, CameraCharacteristics characteristics) throws Exception{
        List<Object> list = new ArrayList<>();

        // Builds a flat list of name, value, name, value, so the JSON stays an ordered array even
        // when the values have mixed types.
        for (CameraCharacteristics.Key< ? > key : characteristics.getKeys()) {

            Object valueAsObject;
            // If reading or converting one key throws, the continue skips both the name and the
            // value, which keeps the list paired.
            try {
                Object v = characteristics.get(key);
                // Converts framework value types into arrays, e.g. a 1920x1080 Size becomes [1920,
                // 1080]; any type not listed, such as Integer or int[], is stored unchanged.
                if (v instanceof StreamConfigurationMap) {
                    StreamConfigurationMap m = (StreamConfigurationMap)v;
                    v = toReport(m);
                } else if (v instanceof RectF) {
                    v = rectFToArray((RectF) v);
                } else if (v instanceof Rect) {
                    v = rectToArray((Rect) v);
                } else if (v instanceof Rect[]) {
                    v = rectsToArrays((Rect[]) v);
                } else if (v instanceof Rational) {
                    v = rationalToArray((Rational) v);
                } else if (v instanceof Size) {
                    v = sizeToArray((Size) v);
                } else if (v instanceof Size[]) {
                    v = sizesToArrays((Size[]) v);
                } else if (v instanceof SizeF) {
                    v = sizeFToArray((SizeF) v);
                } else if (v instanceof Range) {
                    v = rangeToArray((Range<?>) v);
                } else if (v instanceof Range[]) {
                    v = rangesToArrays((Range<?>[]) v);
                } else if (v instanceof BlackLevelPattern) {
                    v = blackLevelToArray((BlackLevelPattern) v);
                } else if (v instanceof ColorSpaceTransform) {
                    v = transformToArrays((ColorSpaceTransform) v);
                }

                valueAsObject = v;
            } catch (Exception e) {
                continue;
            }
            list.add(key.getName());
            list.add(valueAsObject);
        }

        result.characteristics = list.toArray();

        // getPhysicalCameraIds exists only from API 28; on earlier releases physicalCameraIds is
        // left untouched.
        if (28 <= Build.VERSION.SDK_INT) result.physicalCameraIds = setToArray(characteristics.getPhysicalCameraIds());
    }

    static StreamConfigurationMapReport toReport(StreamConfigurationMap source) {
        final StreamConfigurationMapReport result = new StreamConfigurationMapReport();

        result.outputFormats = source.getOutputFormats();
        // Builds a map from each output format to its sizes, leaving out any format whose
        // getOutputSizes returns null.
        toMap(result.outputFormats, source::getOutputSizes, CameraReportSupport::sizesToArrays);

        // Runs the same lookup for each consumer class, keyed by the class's fully qualified name.
        toMap(
            new Class[]{
                ImageReader.class, MediaCodec.class, MediaRecorder.class, SurfaceHolder.class,
                SurfaceTexture.class, Allocation.class
        },
            source::getOutputSizes,
            Class::getName,
            CameraReportSupport::sizesToArrays);

        rangesToArrays(source.getHighSpeedVideoFpsRanges());

        sizesToArrays(source.getHighSpeedVideoSizes());

        // High-resolution sizes and the input format queries are only made from API 23, where
        // these methods were added.
        if (23 <= Build.VERSION.SDK_INT) {
            toMap(result.outputFormats, source::getHighResolutionOutputSizes, CameraReportSupport::sizesToArrays);

            result.inputFormats = source.getInputFormats();
            toMap(result.inputFormats, source::getInputSizes, CameraReportSupport::sizesToArrays);
            // The identity mapping keeps each input format's valid output formats as the raw int
            // array.
            toMap(result.inputFormats, source::getValidOutputFormatsForInput, formats -> formats);
        }
        return result;
    }

    private static float[] sizeFToArray(SizeF size) {
        return new float[]{
            size.getWidth(),
            size.getHeight()};
    }

    private static int[] sizeToArray(Size size) {
        return new int[]{
            size.getWidth(),
            size.getHeight()};
    }

    /**
     * Null in gives null out; otherwise the result has one slot per input, and ArraySupport.map
     * fills it using sizeToArray.
     */
    @Nullable
    private static int[][] sizesToArrays(@Nullable Size[] array) {
        if (null == array) return null;
        final int[][] result = new int[array.length][];
        ArraySupport.map(array, result, CameraReportSupport::sizeToArray);
        return result;
    }

    private static int[] rectToArray(Rect rect) {
        return new int[]{
            rect.left,
            rect.top,
            rect.right,
            rect.bottom};
    }

    /**
     * Follows the same pattern as sizesToArrays, with each Rect becoming [left, top, right,
     * bottom].
     */
    @Nullable
    private static int[][] rectsToArrays(@Nullable Rect[] array) {
        if (null == array) return null;
        final int[][] result = new int[array.length][];
        ArraySupport.map(array, result, CameraReportSupport::rectToArray);
        return result;
    }

    /**
     * Flattens the 3x3 matrix row by row: getElement takes column then row, so column 2 of row 1
     * lands at index 1*3+2 = 5, and each cell is a [numerator, denominator] pair.
     */
    private static int[][] transformToArrays(ColorSpaceTransform transform) {
        final int[][] array = new int[9][];
        for (int y = 0; y < 3; ++y) {
            for (int x = 0; x < 3; ++x) {
                array[(y * 3) + x] = rationalToArray(transform.getElement(x, y));
            }
        }
        return array;
    }

    /**
     * A Rational is kept exact as [numerator, denominator] rather than converted to a float.
     */
    private static int[] rationalToArray(Rational r) {
        return new int[]{r.getNumerator(), r.getDenominator()};
    }

    /**
     * getOffsetForIndex takes column then row, so the order is top-left, top-right, bottom-left,
     * bottom-right of the 2x2 pattern.
     */
    private static int[] blackLevelToArray(BlackLevelPattern level) {
        return new int[]{
            level.getOffsetForIndex(0, 0),
            level.getOffsetForIndex(1, 0),
            level.getOffsetForIndex(0, 1),
            level.getOffsetForIndex(1, 1)};
    }

    /**
     * The bounds stay boxed objects because Range is generic; camera ranges can hold Integer or
     * Long values.
     */
    private static Object[] rangeToArray(Range< ? > range) {
        return new Object[]{range.getLower(), range.getUpper()};
    }

    /**
     * Null gives null; otherwise there is one [lower, upper] pair per range, in input order.
     */
    @Nullable
    private static Object[][] rangesToArrays(@Nullable Range< ? >[] array) {
        if (null == array) return null;
        final Object[][] result = new Object[array.length][];
        for (int i = 0; i < result.length; ++i) {
            result[i] = rangeToArray(array[i]);
        }
        return result;
    }

    /**
     * Float counterpart of rectToArray, using the same left, top, right, bottom order.
     */
    private static float[] rectFToArray(RectF rect) {
        return new float[]{
            rect.left,
            rect.top,
            rect.right,
            rect.bottom};
    }

    /**
     * Null gives null and an empty set gives a zero-length array; the set's iteration order
     * decides the element order.
     */
    private static String[] setToArray(@Nullable Set<String> set) {
        return null != set ? set.toArray(new String[0]) : null;
    }

    /**
     * Calls mapIn for each key and mapOut on non-null results. Keys whose mapIn yields null are
     * left out, so the map can be smaller than keys, and a repeated key keeps its last value. Null
     * keys give null.
     */
    @Nullable
    private static < R, I > Map<Integer, R> toMap(@Nullable int[] keys, @NonNull IntFunction< I > mapIn, @NonNull Function<I, R> mapOut) {
        if (null == keys) return null;
        final Map<Integer, R> result = new HashMap<>(keys.length);
        for (int k : keys) {
            final I in = mapIn.apply(k);
            if (null == in) continue;
            final R out = mapOut.apply(in);
            result.put(k, out);
        }
        return result;
    }

    /**
     * Works like the int version, but the map key is mapKey applied to the original key, e.g.
     * ImageReader.class becomes "android.media.ImageReader"; keys that map to the same result
     * overwrite each other.
     */
    @Nullable
    private static < IK, IV, K, V > Map<K, V> toMap(@Nullable IK[] keys, @NonNull Function<IK, IV> mapIn, @NonNull Function<IK, K> mapKey, @NonNull Function<IV, V> mapOut) {
        if (null == keys) return null;
        final Map<K, V> result = new HashMap<>(keys.length);
        for (IK k : keys) {
            final IV in = mapIn.apply(k);
            if (null == in) continue;
            final V out = mapOut.apply(in);
            result.put(mapKey.apply(k), out);
        }
        return result;
    }
}
