/*
 * Turns the canvas state string reported by a GCanvas2DContext into a key/value map and serializes
 * that map to JSON. Entries are split on ';' and each key from its value on ':'. "transform" and
 * "lineDash" values become float arrays, and every other value stays a string.
 */
package com.alipay.canvas.renderdetect;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.mobile.canvas.log.CLog;
import com.taobao.gcanvas.view.GCanvas2DContext;

import java.util.HashMap;
import java.util.Map;

public class CanvasState {
    public Map<String,Object> kvs = new HashMap<String,Object>();

    /**
     * Float.valueOf throws on any non-numeric element, and an empty one such as the middle element
     * of "1,,2" also throws. The exception reaches the catch in getCurrentState.
     */
    private static float[] parseFloats(String raw){
        String[] matrixValues = raw.split(",");
        float[] m = new float[matrixValues.length];

        for (int i = 0; i < m.length; i++) {
            m[i] = Float.valueOf(matrixValues[i]);
        }

        return m;
    }

    public static CanvasState getCurrentState(GCanvas2DContext context){
        try {
            CanvasState canvasState = new CanvasState();

            String stateString = context.getCanvasStateString();
            if (TextUtils.isEmpty(stateString)) return canvasState;

            String[] split = stateString.split(";");
            for (int i = 0; i < split.length; i++) {
                // An entry without ':' is skipped. A value that itself contains ':' keeps only the
                // text before the second colon.
                String[] keyValue = split[i].split(":");
                if (keyValue.length < 2) continue;

                String key = keyValue[0];
                if (TextUtils.equals(key,"transform")){
                    canvasState.kvs.put(key,parseFloats(keyValue[1]));
                }
                else if (TextUtils.equals(key,"lineDash")){
                    canvasState.kvs.put(key,parseFloats(keyValue[1]));
                }
                else {
                    canvasState.kvs.put(keyValue[0], keyValue[1]);
                }
            }

            return canvasState;
        }
        catch (Exception e){
            // Any parse failure discards the entries read so far and returns an empty state.
            CLog.w("GCanvas",e);
        }
        return new CanvasState();
    }

    public String toJsonString(){
        return JSON.toJSONString(kvs);
    }
}
