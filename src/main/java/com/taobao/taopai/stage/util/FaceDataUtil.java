/*
 * Reads per-face float values from a ResourceView. Each method looks up field 258 and returns
 * element 0, 1 or 2 of that field for the given face index.
 */
package com.taobao.taopai.stage.util;

import com.taobao.taopai.stage.content.ResourceView;

public class FaceDataUtil {
    public static float getFaceMetric0(ResourceView extraData, int faceIndex) {
        return extraData.getFloat(extraData.indexOfField(258), faceIndex, 0);
    }

    public static float getFaceMetric1(ResourceView extraData, int faceIndex) {
        return extraData.getFloat(extraData.indexOfField(258), faceIndex, 1);
    }

    public static float getFaceMetric2(ResourceView extraData, int faceIndex) {
        return extraData.getFloat(extraData.indexOfField(258), faceIndex, 2);
    }
}
