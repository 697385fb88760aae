/*
 * Carries physical camera ids and characteristic values for fastjson serialization under fixed
 * JSON names; usable only on API 21 and above.
 */
package com.taobao.tixel.tracking.model.android.camera2;

import android.support.annotation.RequiresApi;

import com.alibaba.fastjson.annotation.JSONField;

@RequiresApi(21)
public class CameraCharacteristicsReport {

    @JSONField(name = "physicalCameraIds")
    public String[] physicalCameraIds;

    @JSONField(name = "characteristics")
    public Object[] characteristics;

}
