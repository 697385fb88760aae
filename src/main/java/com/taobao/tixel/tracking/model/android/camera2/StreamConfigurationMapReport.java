/*
 * Carries input and output format codes as int arrays that fastjson writes under the same names.
 */
package com.taobao.tixel.tracking.model.android.camera2;

import com.alibaba.fastjson.annotation.JSONField;

public class StreamConfigurationMapReport {

    @JSONField(name = "inputFormats")
    public int[] inputFormats;

    @JSONField(name = "outputFormats")
    public int[] outputFormats;

}
