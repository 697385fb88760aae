/*
 * Overrides the inherited result hook to send accelerometer values instead: the orientation array
 * is ignored, and each axis is negated and divided by ten.
 */
package com.alibaba.ariver.commonability.core.service.sensor;

import com.alibaba.ariver.commonability.core.adapter.Callback;
import com.alibaba.fastjson.JSONObject;

public class AccelerometerSensorService extends CompassSensorService {

    @Override
    protected void sendSensorResult(Callback callback, float[] orientation,
                                    float[] accelerometerVector) {
        float x = accelerometerVector[0];
        float y = accelerometerVector[1];
        float z = accelerometerVector[2];
        JSONObject ret = new JSONObject();
        // Example: a raw x of 9.8 is sent as -0.98.
        ret.put("x", -x / 10f);
        ret.put("y", -y / 10f);
        ret.put("z", -z / 10f);
        callback.onTrigger(ret, 1);
    }
}
